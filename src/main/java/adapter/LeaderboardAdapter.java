/*
 * Shows a ranked list of winners, each row giving a rank, a username and the amount won followed
 * by TK. The rank comes only from the row's position, so the order of the list passed to the
 * constructor sets the ranks. The first three rows show a medal symbol and every later row shows
 * its 1-based number. The list is held by reference, and its size is the item count.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import java.util.List;

import app.account.Winner;
import app.res.AppResources;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder> {

    public List<Winner> users;

    public LeaderboardAdapter(List<Winner> userlist) {
        this.users = userlist;
    }

    @NonNull
    @Override
    public LeaderboardViewHolder onCreateViewHolder(@NonNull ViewGroup parent,  int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.leaderboardItem, parent, false);
        return new LeaderboardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LeaderboardViewHolder holder, int position) {
        Winner user = users.get(position);
        // Positions 0 to 2 each get their own symbol; any later position shows position plus one,
        // e.g. position 3 shows 4.
        if (position == 0) {
            holder.rankLabel.setText("\uD83C\uDFC5"); // Sports Medal
        } else if (position == 1) {
            holder.rankLabel.setText("\uD83E\uDD48"); // 2nd Place Medal
        } else if (position == 2) {
            holder.rankLabel.setText("\uD83E\uDD49"); // 3rd Place Medal
        } else {
            holder.rankLabel.setText(String.valueOf(position + 1));
        }
        holder.usernameLabel.setText(user.getUsername());
        // The amount goes through String.valueOf with no number formatting, so 250 is shown as
        // "250 TK".
        holder.amountLabel.setText(String.valueOf(user.getAmountWon()) + " TK");
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class LeaderboardViewHolder extends RecyclerView.ViewHolder {

        public TextView rankLabel;
        public TextView usernameLabel;
        public TextView amountLabel;

        public LeaderboardViewHolder(@NonNull View itemView) {
            super(itemView);
            rankLabel = itemView.findViewById(AppResources.IdIds.leaderboardRank);
            usernameLabel = itemView.findViewById(AppResources.IdIds.leaderboardUsername);
            amountLabel = itemView.findViewById(AppResources.IdIds.leaderboardAmount);
        }
    }
}
