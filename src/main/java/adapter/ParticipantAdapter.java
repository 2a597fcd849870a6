/*
 * Shows a numbered list of player names, one row of the participant item layout per PlayerSummary,
 * each with its 1-based position and the player's name. ParticipantViewHolder looks up the two
 * TextViews once, and its static getters hand them to onBindViewHolder. The list passed to the
 * constructor is kept by reference in items, so count and binding follow that list as it stands.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.account.PlayerSummary;
import app.res.AppResources;

import java.util.List;

public class ParticipantAdapter extends RecyclerView.Adapter<ParticipantAdapter.ParticipantViewHolder> {

    public List<PlayerSummary> items;

    public ParticipantAdapter(List<PlayerSummary> participantsList) {
        items = participantsList;
    }

    @NonNull
    @Override
    public ParticipantAdapter.ParticipantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.itemParticipant, parent, false);
        return new ParticipantAdapter.ParticipantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ParticipantAdapter.ParticipantViewHolder holder, int position) {
        PlayerSummary item = items.get(position);
        // The number comes from the position, not from the player, so it follows the list's
        // current order; for example, the third element shows 3.
        ParticipantViewHolder.getSerialNumber(holder).setText(String.valueOf(position + 1));
        ParticipantViewHolder.getPlayerName(holder).setText(item.getPlayerName());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The holder finds both views once per inflated row. A missing ID leaves its field null, and
     * the first setText on that field in onBindViewHolder throws.
     */
    public class ParticipantViewHolder extends RecyclerView.ViewHolder {


        public TextView serialNumber, playerName;
        public ParticipantViewHolder(@NonNull View itemView) {
            super(itemView);

            serialNumber = itemView.findViewById(AppResources.IdIds.participantSerial);
            playerName = itemView.findViewById(AppResources.IdIds.participantName);

        }

        public static TextView getSerialNumber(ParticipantAdapter.ParticipantViewHolder participantViewHolder) {
            return participantViewHolder.serialNumber;
        }

        public static TextView getPlayerName(ParticipantAdapter.ParticipantViewHolder participantViewHolder) {
            return participantViewHolder.playerName;
        }
    }
}
