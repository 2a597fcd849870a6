/*
 * Compares the adapter's current match list with an incoming one for DiffUtil: items are paired by
 * match number and count as changed when any of the compared card fields differ.
 */
package adapter;

import androidx.recyclerview.widget.DiffUtil;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Objects;

import app.match.MatchInfo;

public class MatchDiffCallback extends DiffUtil.Callback {
    /**
     * Held by reference, not copied, so the old list has to stay unchanged until calculateDiff
     * returns.
     */
    public final List<MatchInfo> oldList;
    public final List<MatchInfo> newList;

    public MatchDiffCallback(List<MatchInfo> oldList, List<MatchInfo> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    // Size of the old list
    @Override
    public int getOldListSize() {
        // A null list counts as empty, so DiffUtil never asks the compare methods for its
        // positions.
        return oldList != null ? oldList.size() : 0;
    }

    // Size of the new list
    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    // Same item when the match numbers are equal
    @Override
    public boolean areItemsTheSame(int oldPos, int newPos) {
        // Pairing on matchNo agrees with the adapter's stable IDs; two items with the same number
        // would be treated as one.
        return oldList.get(oldPos).matchNo == newList.get(newPos).matchNo;
    }

    // Same contents when the displayed fields are equal
    @Override
    public boolean areContentsTheSame(int oldPos, int newPos) {
        // Map, match type and game type are not among the compared fields, so a change in only
        // those leaves the item unchanged.
        MatchInfo oldItem = oldList.get(oldPos);
        MatchInfo newItem = newList.get(newPos);

        // Compare meaningful fields that would affect UI
        return oldItem.joined == newItem.joined &&
               oldItem.limitPlayers == newItem.limitPlayers &&
               oldItem.isRegistration == newItem.isRegistration &&
               Objects.equals(oldItem.status, newItem.status) &&
               Objects.equals(oldItem.matchTitle, newItem.matchTitle) &&
               oldItem.winPrize == newItem.winPrize &&
               oldItem.perKill == newItem.perKill &&
               oldItem.matchEntryFee == newItem.matchEntryFee &&
               Objects.equals(oldItem.roomId, newItem.roomId) &&
               Objects.equals(oldItem.password, newItem.password) &&
               Objects.equals(oldItem.date, newItem.date) &&
               Objects.equals(oldItem.time, newItem.time);
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldPos, int newPos) {
        // The default payload means changed items rebind with no payload, which takes the
        // adapter's full-bind path.
        return super.getChangePayload(oldPos, newPos);
    }
}
