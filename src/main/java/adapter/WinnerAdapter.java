package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import i.N_2;

import java.util.List;

import app.account.PlayerResult;
import app.res.AppResources;

/**
 * Lists player results; the shown rank comes from list position, so the list must arrive already
 * sorted.
 */
public class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.WinnerViewHolder> {

    /**
     * Held by reference, not copied; callers that change it must notify the adapter themselves.
     */
    public List<PlayerResult> winners;

    public WinnerAdapter(List<PlayerResult> winnerList) {
        this.winners = winnerList;
    }

    @N_2
    @Override
    public WinnerViewHolder onCreateViewHolder(@N_2 ViewGroup parent,  int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.winnerItem, parent, false);
        return new WinnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@N_2 WinnerViewHolder holder, int position) {
        PlayerResult playerResult= winners.get(position);
        holder.nameLabel.setText(playerResult.getPlayerName());
        // Amount and kills are shown as plain numbers with no formatting or unit.
        holder.valueLabel.setText(String.valueOf(playerResult.getWonAmount()));
        holder.winLabel.setText(String.valueOf(playerResult.getTotalKill()));
        // Position is zero-based, so the first row shows rank 1.
        holder.rankLabel.setText(String.valueOf(position + 1));
    }

    @Override
    public int getItemCount() {
        return winners.size();
    }

    public class WinnerViewHolder extends RecyclerView.ViewHolder {

        public TextView rankLabel;
        public TextView nameLabel;
        public TextView valueLabel;
        public TextView winLabel;

        public WinnerViewHolder(@N_2 View itemView) {
            super(itemView);
            rankLabel = itemView.findViewById( AppResources.IdIds.winnerRank);
            nameLabel = itemView.findViewById(AppResources.IdIds.winnerName);
            valueLabel = itemView.findViewById(AppResources.IdIds.winnerAmount);
            winLabel = itemView.findViewById( AppResources.IdIds.winnerKills);
        }
    }
}
