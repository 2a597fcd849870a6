/*
 * Lists player results, showing a name, amount won, total kills and a rank number on each row. The
 * rank is the row's position plus one, so the order of the list passed to the constructor decides
 * the ranks. The list is held by reference rather than copied, and its size is the item count.
 * Rows have no click handling.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import java.util.List;

import app.account.PlayerSummary;
import app.res.AppResources;

public class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.WinnerViewHolder> {

    public List<PlayerSummary> winners;

    public WinnerAdapter(List<PlayerSummary> winnerList) {
        this.winners = winnerList;
    }

    @NonNull
    @Override
    public WinnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent,  int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.winnerItem, parent, false);
        return new WinnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WinnerViewHolder holder, int position) {
        PlayerSummary playerResult= winners.get(position);
        holder.nameLabel.setText(playerResult.getPlayerName());
        // Amount and kills are shown as plain String.valueOf text with no unit, unlike the TK
        // suffix on leaderboard rows.
        holder.amountLabel.setText(String.valueOf(playerResult.getWonAmount()));
        holder.killsLabel.setText(String.valueOf(playerResult.getTotalKill()));
        // Rank depends on position alone, e.g. the third element shows 3 whatever its amount or
        // kills.
        holder.rankLabel.setText(String.valueOf(position + 1));
    }

    @Override
    public int getItemCount() {
        return winners.size();
    }

    public class WinnerViewHolder extends RecyclerView.ViewHolder {

        public TextView rankLabel;
        public TextView nameLabel;
        public TextView amountLabel;
        public TextView killsLabel;

        public WinnerViewHolder(@NonNull View itemView) {
            super(itemView);
            rankLabel = itemView.findViewById( AppResources.IdIds.winnerRank);
            nameLabel = itemView.findViewById(AppResources.IdIds.winnerName);
            amountLabel = itemView.findViewById(AppResources.IdIds.winnerAmount);
            killsLabel = itemView.findViewById( AppResources.IdIds.winnerKills);
        }
    }
}
