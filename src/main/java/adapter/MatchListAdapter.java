/*
 * Binds match records to rows of the match item layout, one row per list element. onBindViewHolder
 * fills all nine TextViews found by MatchViewHolder. It swaps in placeholder text when the
 * schedule, join time or player list is empty, and turns a non-empty player list into a single
 * line through joinPlayerNames. The list passed to the constructor is kept by reference in items
 * and read on every count and bind.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.account.MatchRecord;
import app.res.AppResources;

import java.util.List;

public class MatchListAdapter extends RecyclerView.Adapter<MatchListAdapter.MatchViewHolder> {

    public List<MatchRecord> items;

    public MatchListAdapter(List<MatchRecord> matchList) {
        items = matchList;
    }

    /**
     * Numbers the names from 1 and separates them with a bullet, so ["A","B","C"] gives "1. A • 2.
     * B • 3. C". An empty list gives an empty string, though onBindViewHolder never passes one.
     */
    public final String joinPlayerNames(List<String> playerNames) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < playerNames.size(); i++) {
            if (i > 0) {
                names.append(" • ");
            }
            names.append(i + 1).append(". ").append(playerNames.get(i));
        }
        return names.toString();
    }

    @NonNull
    @Override
    public MatchListAdapter.MatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.itemMyMatch, parent, false);
        return new MatchListAdapter.MatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MatchListAdapter.MatchViewHolder holder, int position) {
        MatchRecord item = items.get(position);

        String displayDate = item.getMatchSchedule();
        List<String> playerNames = item.getPlayerNames();
        // getPlayerNames must not return null, since its size is read before any check.
        // getMatchSchedule and getJoinTime must not return null either, because isEmpty is called
        // on them.
        int playerCount = playerNames.size();

        holder.matchTitle.setText(item.getMatchTitle());
        holder.schedule.setText(displayDate.isEmpty() ? "Schedule unavailable" : displayDate);
        holder.joinTime.setText(item.getJoinTime().isEmpty() ? "Join time unavailable" : item.getJoinTime());
        holder.entryFee.setText("TK " + item.getAmountPaid());
        holder.matchNumber.setText("Match #" + item.getMatchId());
        // The serial is the 1-based position in the current list, not a value stored on the
        // record.
        holder.serialNumber.setText(String.valueOf(position + 1));
        holder.winPrize.setText("Won TK " + item.getWonAmount());
        // The count wording works as follows: 0 gives "Players pending", 1 gives "1 player" and 3
        // gives "3 players".
        holder.playerCount.setText(playerCount == 0
                ? "Players pending"
                : playerCount + (playerCount == 1 ? " player" : " players"));
        holder.playerNames.setText(playerCount == 0
                ? "Registered player names will appear here."
                : joinPlayerNames(playerNames));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MatchViewHolder extends RecyclerView.ViewHolder {


        public TextView matchTitle, schedule, entryFee, winPrize,serialNumber,joinTime,matchNumber,playerNames,playerCount;
        public MatchViewHolder(@NonNull View itemView) {
            super(itemView);

            matchTitle = itemView.findViewById(AppResources.IdIds.myMatchTitle);
            serialNumber = itemView.findViewById(AppResources.IdIds.serialText);
            schedule = itemView.findViewById(AppResources.IdIds.timeText);
            matchNumber = itemView.findViewById(AppResources.IdIds.myMatchNumber);
            entryFee = itemView.findViewById(AppResources.IdIds.myMatchFee);
            winPrize = itemView.findViewById(AppResources.IdIds.myMatchWon);
            joinTime=itemView.findViewById(AppResources.IdIds.myMatchJoinTime);
            playerNames=itemView.findViewById(AppResources.IdIds.myMatchPlayers);
            playerCount=itemView.findViewById(AppResources.IdIds.myMatchPlayerCount);



        }
    }
}
