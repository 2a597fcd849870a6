/*
 * Shows a list of matches in a RecyclerView, one card per MatchInfo, and sends taps on a card, its
 * prize button, its room button and its join button to a details screen, two dialogs or the join
 * screen. Binding is split in two: bindMatch fills the static fields through per-holder caches so
 * unchanged values are not written again, and bindCountdown refreshes only the timer text. The
 * timer is driven by calling notifyCountdownChanged for a range of positions, which sends
 * COUNTDOWN_PAYLOAD so the payload overload of onBindViewHolder skips bindMatch. The list itself
 * is either swapped wholesale by replaceMatches or diffed by updateMatches through
 * MatchDiffCallback.
 */
package adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.velbeto.esportsclub.Activity.JoinActivity;
import com.velbeto.esportsclub.Activity.MatchActivity;
import com.velbeto.esportsclub.Activity.MatchDetails;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.account.GameCardImageHelper;
import app.match.MatchInfo;
import app.match.PrizeDialogs;
import app.match.RoomDetailsDialogHelper;
import app.res.AppResources;
import androidx.core.content.ContextCompat;

public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.MatchViewHolder> {
    /**
     * Marker payload passed through notifyItemRangeChanged; the payload bind looks for it with
     * contains, and finding it limits that bind to the countdown.
     */
    public static final Object COUNTDOWN_PAYLOAD = "COUNTDOWN_TICK";
    
    /**
     * Backing list that every position in the callbacks indexes into; changes to it reach the
     * RecyclerView only when followed by a notify call, as replaceMatches and updateMatches do.
     */
    public final List<MatchInfo> matches = new ArrayList<>();
    public final MatchActivity activity;
    /**
     * Category of this screen, sent as the "type" extra; it is separate from each item's own
     * matchType, which goes out as "entrytype".
     */
    public final String matchType;

    public MatchAdapter(MatchActivity activity, String matchType) {
        this.activity = activity;
        this.matchType = matchType;
        // With stable IDs on, the RecyclerView keys item views by getItemId, so each matchNo in
        // the list has to be unique.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return matches.get(position).matchNo;
    }

    /**
     * Holds the card's views, looked up once, plus the last values written to them so that
     * rebinding a recycled holder can skip unchanged writes.
     */
    public static class MatchViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText, scheduleText, winPrizeText, entryTypeText, entryFeeText;
        public TextView perKillText, mapText, spotsLeftText, slotsText;
        public ProgressBar progressBar;
        public ImageView gameImage;
        public MaterialButton joinButton;
        public TextView infoText, countdownText;
        public LinearLayout detailsLayout, actionsLayout;
        public MaterialButton roomButton, prizeButton;
        public ImageView badgeImage;
        public TextView matchNumberText;
        public LinearLayout joinedLayout;
        
        // Cache last values to detect changes
        public String cachedTitle = "";
        public String cachedSchedule = "";
        public String cachedMap = "";
        /**
         * The -1 and empty-string starting values mean nothing has been written yet; an incoming
         * empty string equals the empty cache and so is not written on the first bind.
         */
        public int cachedMatchNumber = -1;
        public int cachedWinPrize = -1;
        public int cachedEntryFee = -1;
        public int cachedPerKill = -1;
        public String cachedEntryType = "";
        public int cachedSpotsLeft = -1;
        public String cachedSlots = "";
        public int cachedMaxSlots = -1;
        public int cachedFilledSlots = -1;
        public int cachedGameType = -1;

        /**
         * Each lookup runs once when the holder is created, not on every bind.
         */
        public MatchViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(AppResources.IdIds.matchTitle);
            scheduleText = itemView.findViewById(AppResources.IdIds.matchSchedule);
            winPrizeText = itemView.findViewById(AppResources.IdIds.matchWinPrize);
            entryTypeText = itemView.findViewById(AppResources.IdIds.matchEntryType);
            entryFeeText = itemView.findViewById(AppResources.IdIds.matchEntryFee);
            perKillText = itemView.findViewById(AppResources.IdIds.matchPerKill);
            mapText = itemView.findViewById(AppResources.IdIds.matchMap);
            spotsLeftText = itemView.findViewById(AppResources.IdIds.matchSpotsLeft);
            slotsText = itemView.findViewById(AppResources.IdIds.matchSlots);
            progressBar = itemView.findViewById(AppResources.IdIds.matchProgress);
            gameImage = itemView.findViewById(AppResources.IdIds.matchGameImage);
            joinButton = itemView.findViewById(AppResources.IdIds.joinButton);
            infoText = itemView.findViewById(AppResources.IdIds.matchInfo);
            countdownText = itemView.findViewById(AppResources.IdIds.matchCountdown);
            detailsLayout = itemView.findViewById(AppResources.IdIds.detailsLayout);
            actionsLayout = itemView.findViewById(AppResources.IdIds.actionsLayout);
            roomButton = itemView.findViewById(AppResources.IdIds.roomButton);
            prizeButton = itemView.findViewById(AppResources.IdIds.prizeButton);
            badgeImage = itemView.findViewById(AppResources.IdIds.matchBadge);
            matchNumberText = itemView.findViewById(AppResources.IdIds.matchNumber);
            joinedLayout = itemView.findViewById(AppResources.IdIds.joinedLayout);
        }
    }

    @NonNull
    @Override
    public MatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(AppResources.LayoutIds.itemMatch, parent, false);
        MatchViewHolder holder = new MatchViewHolder(view);

        
        // Listeners are set once per holder, not in bind, so they look up the item by the holder's
        // position at tap time instead of capturing one item.
        holder.itemView.setOnClickListener(v -> onMatchClick(holder, v));
        holder.prizeButton.setOnClickListener(v -> onPrizeClick(holder, v));
        holder.roomButton.setOnClickListener(v -> onStatusClick(holder, v));

        return holder;
    }

    private void onMatchClick(MatchViewHolder holder, View v) {
        // NO_POSITION is returned when the item was removed or a layout is pending; reading
        // matches then could hit a wrong or missing index, so the tap is dropped.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;

        MatchInfo item = matches.get(position);

        // Room details are sent only when both room ID and password are non-blank; a room ID of
        // "123" with a password of "  " sends an empty string.
        String rawRoomDetails = "";
        if (item.roomId != null && !item.roomId.trim().isEmpty() && 
            item.password != null && !item.password.trim().isEmpty()) {
            rawRoomDetails = "Room ID: " + item.roomId + "\nPassword: " + item.password;
        }

        Intent intent = new Intent(v.getContext(), MatchDetails.class);
        intent.putExtra("Title", item.matchTitle);
        intent.putExtra("entry", item.matchEntryFee);
        intent.putExtra("perkill", item.perKill);
        intent.putExtra("map", item.map);
        intent.putExtra("matchno", item.matchNo);
        intent.putExtra("type", matchType);
        intent.putExtra("roomid", rawRoomDetails);
        intent.putExtra("gametype_id", item.gameType);
        intent.putExtra("match_status", item.status);
        intent.putExtra("version", item.version);
        intent.putExtra("winprize", item.winPrize);
        intent.putExtra("entrytype", item.matchType);
        // The schedule goes out as one string built the same way as the card's schedule line.
        intent.putExtra("timeanddate", item.date + " at " + item.time);

        v.getContext().startActivity(intent);
    }

    private void onPrizeClick(MatchViewHolder holder, View v) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;

        MatchInfo item = matches.get(position);
        // Shows the item's total prize, not the per-card winPrize, under a fixed heading.
        PrizeDialogs.showPrizeDetails(
                activity,
                item.matchTitle,
                item.totalWinPrize,
                "Total WinPrize"
        );
    }

    private void onStatusClick(MatchViewHolder holder, View v) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;

        MatchInfo item = matches.get(position);
        // The dialog receives the item's status as stored, along with number, game type and title.
        RoomDetailsDialogHelper.showRoomDetailsDialog(
                activity,
                item.matchNo,
                item.gameType,
                item.matchTitle,
                item.status
        );
    }



    /**
     * Callbacks the update helpers use to write a new value back into a holder's cache field; for
     * ints and progress they also write the view.
     */
    public interface IntSetter { void accept(int value); }
    public interface TextSetter { void accept(String value); }

    /**
     * Null is turned into "" before comparing, so null against an empty cache counts as unchanged;
     * on a change the text is written and the written string goes to the setter.
     */
    public final void updateTextIfChanged(TextView view, String cached, String newValue, TextSetter setter) {
        String value = newValue != null ? newValue : "";
        if (!value.equals(cached)) {
            view.setText(value);
            setter.accept(value);
        }
    }

    /**
     * Only compares and calls the setter; the view argument is not used here, so the setter
     * formats and writes the text itself.
     */
    public final void updateIntIfChanged(TextView view, int cached, int newValue, IntSetter setter) {
        if (newValue != cached) {
            setter.accept(newValue);
        }
    }

    /**
     * Same pattern as updateIntIfChanged for a ProgressBar; the setter chooses between setMax and
     * setProgress.
     */
    public final void updateProgressIfChanged(ProgressBar bar, int cachedMax, int newMax, IntSetter setter) {
        if (newMax != cachedMax) {
            setter.accept(newMax);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MatchViewHolder holder, int position) {
        // Full bind: static fields first, then the timer.
        final MatchInfo item = matches.get(position);
        bindMatch(holder, item);
        bindCountdown(holder, item);
    }

    @Override
    public void onBindViewHolder(@NonNull MatchViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView can merge several notifications into one payload list; if the countdown
        // marker is among them only the timer is refreshed, and an empty list or any other payload
        // goes to super, which calls the full two-argument bind.
        if (!payloads.isEmpty() && payloads.contains(COUNTDOWN_PAYLOAD)) {
            // For countdown payloads, update the countdown
            bindCountdown(holder, matches.get(position));
        } else {
            // For full rebinding when no payload or different payload
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    public final void bindMatch(@NonNull MatchViewHolder holder, MatchInfo item) {
        updateTextIfChanged(holder.titleText, holder.cachedTitle, item.matchTitle, 
                newVal -> holder.cachedTitle = newVal);
        updateTextIfChanged(holder.scheduleText, holder.cachedSchedule, item.date + " at " + item.time, 
                newVal -> holder.cachedSchedule = newVal);
        updateTextIfChanged(holder.mapText, holder.cachedMap, item.map, 
                newVal -> holder.cachedMap = newVal);
        updateTextIfChanged(holder.matchNumberText, String.valueOf(holder.cachedMatchNumber), "#" + item.matchNo, 
                newVal -> holder.cachedMatchNumber = item.matchNo);
        // Amounts are cached raw and shown with a " TK" suffix, so a winPrize of 500 shows "500
        // TK".
        updateIntIfChanged(holder.winPrizeText, holder.cachedWinPrize, item.winPrize, 
                newVal -> {
                    holder.cachedWinPrize = newVal;
                    holder.winPrizeText.setText(newVal + " TK");
                });
        updateIntIfChanged(holder.entryFeeText, holder.cachedEntryFee, item.matchEntryFee, 
                newVal -> {
                    holder.cachedEntryFee = newVal;
                    holder.entryFeeText.setText(newVal + " TK");
                });
        updateIntIfChanged(holder.perKillText, holder.cachedPerKill, item.perKill, 
                newVal -> {
                    holder.cachedPerKill = newVal;
                    holder.perKillText.setText(newVal + " TK");
                });
        updateTextIfChanged(holder.entryTypeText, holder.cachedEntryType, item.matchType, 
                newVal -> holder.cachedEntryType = newVal);

        // Example: limitPlayers 48 and joined 45 give 3 spots left, a bar with max 48 at 45, and
        // "45/48"; more joined than the limit makes this negative, which the button logic treats
        // as full.
        int spotsLeft = item.limitPlayers - item.joined;
        // Max is set before progress so the new progress is measured against the new max;
        // ProgressBar clamps progress to its max, so the other order could cut the bar short when
        // the limit grows.
        updateProgressIfChanged(holder.progressBar, holder.cachedMaxSlots, item.limitPlayers, 
                newVal -> {
                    holder.cachedMaxSlots = newVal;
                    holder.progressBar.setMax(newVal);
                });
        updateProgressIfChanged(holder.progressBar, holder.cachedFilledSlots, item.joined, 
                newVal -> {
                    holder.cachedFilledSlots = newVal;
                    holder.progressBar.setProgress(newVal);
                });
        updateTextIfChanged(holder.spotsLeftText, String.valueOf(holder.cachedSpotsLeft), "Only " + spotsLeft + " spots are left",
                newVal -> holder.cachedSpotsLeft = spotsLeft);
        updateTextIfChanged(holder.slotsText, holder.cachedSlots, item.joined + "/" + item.limitPlayers,
                newVal -> holder.cachedSlots = newVal);

        // Show the details layout and hide the badge
        holder.detailsLayout.setVisibility(View.VISIBLE);
        // Visibility is set on every bind because a recycled holder may carry any earlier state.
        holder.badgeImage.setVisibility(View.GONE);

        // The game image is reloaded only when the game type differs from the one last shown in
        // this holder.
        updateGameType(holder, item.gameType);

        // Button state logic
        if (!item.isRegistration) {
            // With registration closed, a user already in the match still sees "Joined"; everyone
            // else gets a disabled closed button.
            if ("Already joined".equals(item.status)) {
                setJoinedState(holder);
            } else {
                holder.joinButton.setEnabled(false);
                holder.joinButton.setText("Registration Closed");
                holder.joinButton.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), AppResources.DrawableIds.bgButtonDisabled));
            }
        } else if ("Already joined".equals(item.status)) {
            setJoinedState(holder);
        } else if (spotsLeft <= 0) {
            // Fullness is checked only while registration is open and the user has not joined;
            // zero or fewer spots disables the button.
            holder.joinButton.setText("Match Full");
            holder.joinButton.setEnabled(false);
            holder.joinButton.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), AppResources.DrawableIds.bgButtonDisabled));
        } else {
            holder.joinButton.setText("Join");
            holder.joinButton.setEnabled(true);
            holder.joinButton.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), AppResources.DrawableIds.bgButtonJoin));
            // The join listener captures this item directly and is attached only in the open case.
            holder.joinButton.setOnClickListener(v -> openJoinActivity(item, v));
        }
        
        // Show the action buttons
        holder.actionsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Millisecond units for splitting the remaining time into day, hour, minute and second parts.
     */
    private static final long MS_PER_SECOND = 1000L;
    private static final long MS_PER_MINUTE = MS_PER_SECOND * 60;
    private static final long MS_PER_HOUR = MS_PER_MINUTE * 60;
    private static final long MS_PER_DAY = MS_PER_HOUR * 24;
    
    /**
     * The text depends on the current clock, so it is recomputed on each countdown payload and
     * never cached.
     */
    public final void bindCountdown(@NonNull MatchViewHolder holder, MatchInfo item) {
        // Shown again first, as the holder may have shown a started match before.
        holder.joinedLayout.setVisibility(View.VISIBLE);
        // A start time of zero or less is treated as unknown and shown as invalid instead of
        // counting down.
        if (item.startMillis <= 0L) {
            holder.countdownText.setVisibility(View.VISIBLE);
            holder.countdownText.setText("Invalid Time");
            return;
        }

        long now = System.currentTimeMillis();
        long remaining = item.startMillis - now;
        
        // Once the start time has passed, the joined layout is hidden.
        if (remaining <= 0) {
            holder.countdownText.setVisibility(View.VISIBLE);
            holder.countdownText.setText("Room Created Join Now");
            
            holder.joinedLayout.setVisibility(View.GONE);
            return;
        }

        // Example: 90,061,000 ms left gives 1 day, 25 hours mod 24 = 1, 1501 minutes mod 60 = 1
        // and 90,061 seconds mod 60 = 1, shown as "01d 01h:01m:01s"; 59,000 ms shows only
        // "00m:59s".
        long days = remaining / MS_PER_DAY;
        long hours = (remaining / MS_PER_HOUR) % 24;
        long minutes = (remaining / MS_PER_MINUTE) % 60;
        long seconds = (remaining / MS_PER_SECOND) % 60;

        StringBuilder builder = new StringBuilder(16);
        // Days appear only when non-zero, and hours whenever there are days or hours, so the text
        // shortens as the start nears.
        if (days > 0) builder.append(String.format(Locale.getDefault(), "%02dd ", days));
        if (days > 0 || hours > 0) builder.append(String.format(Locale.getDefault(), "%02dh:", hours));
        builder.append(String.format(Locale.getDefault(), "%02dm:%02ds", minutes, seconds));

        holder.countdownText.setVisibility(View.VISIBLE);
        holder.countdownText.setText(builder.toString());
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    /**
     * Swaps the whole list and rebinds every item without animations; the holder caches still skip
     * unchanged writes.
     */
    public void replaceMatches(List<MatchInfo> newMatches) {
        matches.clear();
        matches.addAll(newMatches);
        notifyDataSetChanged();
    }

    public List<MatchInfo> getCurrentMatches() {
        // Returns a copy, so edits by the caller do not change the adapter's list without a notify
        // call.
        return new ArrayList<>(matches);
    }

    /**
     * Refreshes timers for positions first through last inclusive; NO_POSITION or an inverted
     * range sends nothing, and first 2 with last 5 notifies 4 items starting at 2.
     */
    public void notifyCountdownChanged(int firstPosition, int lastPosition) {
        if (firstPosition != RecyclerView.NO_POSITION && lastPosition >= firstPosition) {
            notifyItemRangeChanged(firstPosition, lastPosition - firstPosition + 1, COUNTDOWN_PAYLOAD);
        }
    }

    /**
     * The join screen receives only the match number and the game type.
     */
    private static void openJoinActivity(MatchInfo item, View v) {
        Intent intent = new Intent(v.getContext(), JoinActivity.class);
        intent.putExtra("id", item.matchNo);
        intent.putExtra("gametype", item.gameType);
        v.getContext().startActivity(intent);
    }

    /**
     * The cache starts at -1, so the first bind loads the image unless the game type is -1 itself.
     */
    public final void updateGameType(MatchViewHolder holder, int gameType) {
        if (holder.cachedGameType != gameType) {
            GameCardImageHelper.displayImage(holder.itemView.getContext(), holder.gameImage, gameType);
            holder.cachedGameType = gameType;
        }
    }

    /**
     * Disables the button and applies the joined style; no click listener is set here.
     */
    public final void setJoinedState(MatchViewHolder holder) {
        holder.joinButton.setText("Joined");
        holder.joinButton.setEnabled(false);
        holder.joinButton.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), AppResources.DrawableIds.bgButtonJoined));
    }


    public void updateMatches(List<MatchInfo> newList) {
        // The diff is computed before the list is cleared because the callback holds this same
        // list object as its old list; clearing first would compare the new list with itself.
        // After the swap, the recorded inserts, moves and changes are dispatched.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MatchDiffCallback(this.matches, newList));
        this.matches.clear();
        this.matches.addAll(newList);
        diffResult.dispatchUpdatesTo(this);
    }
}
