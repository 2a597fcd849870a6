/*
 * Binds MatchInfo entries to result cards, one card per list element. onBindViewHolder writes the
 * title, number, date and time, map, prize, entry fee and per-kill value as text, and has
 * GameCardImageHelper set the logo from the game type. It also hides the progress bar, extra info,
 * details button and detail label on every bind. Tapping a card starts SeeResultView with seven of
 * the match's fields as intent extras. MatchResultViewHolder looks each view up once and exposes
 * most of them through static getters that the bind step uses.
 */
package adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.velbeto.esportsclub.Activity.SeeResultView;

import app.account.GameCardImageHelper;
import app.match.MatchInfo;
import app.res.AppResources;

import java.util.List;

public class MatchResultAdapter extends RecyclerView.Adapter<MatchResultAdapter.MatchResultViewHolder> {

    /**
     * Kept by reference from the constructor, so getItemCount and onBindViewHolder read the
     * caller's list directly.
     */
    public List<MatchInfo> matches;

    public MatchResultAdapter(List<MatchInfo> matchList) {
        matches = matchList;
    }

    @NonNull
    @Override
    public MatchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(AppResources.LayoutIds.itemMatchResult, parent, false);
        return new MatchResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MatchResultViewHolder holder, int position) {
        MatchInfo match = matches.get(position);
        MatchResultViewHolder.getTitle(holder).setText(match.matchTitle);
        MatchResultViewHolder.getMatchNo(holder).setText( "#" + String.valueOf(match.matchNo));
        // Date and time are joined as stored, with " at " between them and no reformatting. Java
        // string concatenation turns a null field into the text "null".
        MatchResultViewHolder.getDateTime(holder).setText(match.date + " at " + match.time);
        MatchResultViewHolder.getMap(holder).setText(match.map);
        // Only the prize carries the " TK" suffix; the entry fee and per-kill value are shown as
        // bare numbers.
        MatchResultViewHolder.getPrize(holder).setText(String.valueOf(match.winPrize) + " TK");
        MatchResultViewHolder.getEntryFee(holder).setText(String.valueOf(match.matchEntryFee));
        MatchResultViewHolder.getPerKill(holder).setText(String.valueOf(match.perKill));

        // These four views are set to GONE on every bind, so they take no space in the card
        // whatever state a recycled view was left in.
        MatchResultViewHolder.getProgressBar(holder).setVisibility(View.GONE);
        MatchResultViewHolder.getExtraInfo(holder).setVisibility(View.GONE);
        GameCardImageHelper.displayImage(holder.itemView.getContext(), MatchResultViewHolder.getLogo(holder), match.gameType);
        MatchResultAdapter.MatchResultViewHolder.getDetailsButton(holder).setVisibility(View.GONE);
        MatchResultAdapter.MatchResultViewHolder.getDetailLabel(holder).setVisibility(View.GONE);

        // A new listener is set on each bind, replacing the one a recycled row had. It captures
        // this position's match, so a tap opens the match the card currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), SeeResultView.class);

                // Each extra can only be read back under these exact key strings, with a getter
                // matching the field's type, because putExtra picks its overload from each field's
                // declared type. The map and game type are not passed.
                intent.putExtra("matchtitle",match.matchTitle);
                intent.putExtra("date",match.date);
                intent.putExtra("time",match.time);
                intent.putExtra("winprize",match.winPrize);
                intent.putExtra("perkill",match.perKill);
                intent.putExtra("entryfee",match.matchEntryFee);
                intent.putExtra("matchno",match.matchNo);


                v.getContext().startActivity(intent);


            }
        });
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    public class MatchResultViewHolder extends RecyclerView.ViewHolder {

        public TextView title, dateTime, map, prize, matchLabel,entryFee,perKill,extraInfo,detailLabel,matchNo;
        public ProgressBar progressBar;
        public ImageView logo;
        public MaterialButton detailsButton;

        /**
         * Each view is looked up once per inflated card. An ID missing from the layout leaves its
         * field null, and the first call on that field from onBindViewHolder throws.
         */
        public MatchResultViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(AppResources.IdIds.resultTitle);
            dateTime = itemView.findViewById(AppResources.IdIds.resultDateTime);
            map = itemView.findViewById(AppResources.IdIds.resultMap);
            prize = itemView.findViewById(AppResources.IdIds.resultPrize);
            matchLabel = itemView.findViewById(AppResources.IdIds.resultLabel);
            entryFee=itemView.findViewById(AppResources.IdIds.resultEntryFee);
            perKill=itemView.findViewById(AppResources.IdIds.resultPerKill);
            extraInfo=itemView.findViewById(AppResources.IdIds.resultExtraInfo);
            detailLabel =itemView.findViewById(AppResources.IdIds.resultDetailLabel);
            progressBar=itemView.findViewById(AppResources.IdIds.resultProgress);
            logo= itemView.findViewById(AppResources.IdIds.resultLogo);
            detailsButton=itemView.findViewById(AppResources.IdIds.resultDetailsButton);
            matchNo=itemView.findViewById(AppResources.IdIds.resultMatchNo);







        }

        /**
         * These static getters take the holder as an argument, and onBindViewHolder reaches the
         * views through them.
         */
        public static TextView getTitle(MatchResultViewHolder matchResultViewHolder) {
            return matchResultViewHolder.title;
        }

        public static TextView getMatchNo(MatchResultViewHolder matchResultViewHolder) {
            return matchResultViewHolder.matchNo;
        }

        public static MaterialButton getDetailsButton(MatchResultViewHolder matchResultViewHolder) {
            return matchResultViewHolder.detailsButton;
        }

        public static TextView getDetailLabel(MatchResultViewHolder matchResultViewHolder) {
            return matchResultViewHolder.detailLabel;
        }

        public static TextView getDateTime(MatchResultViewHolder matchResultViewHolder) {
            return matchResultViewHolder.dateTime;
        }

        public static TextView getMap(MatchResultViewHolder matchResultViewHolder) {
            return matchResultViewHolder.map;
        }

        public static TextView getPrize(MatchResultViewHolder matchResultViewHolder) {
            return matchResultViewHolder.prize;
        }

        public static TextView getEntryFee(MatchResultViewHolder matchResultViewHolder) {
            return matchResultViewHolder.entryFee;
        }

        public static TextView getPerKill(MatchResultViewHolder matchResultViewHolder) {
            return matchResultViewHolder.perKill;
        }

        public static ProgressBar getProgressBar(MatchResultViewHolder matchResultViewHolder) {
            return matchResultViewHolder.progressBar;
        }

        public static TextView getExtraInfo(MatchResultViewHolder matchResultViewHolder) {
            return matchResultViewHolder.extraInfo;
        }

        public static ImageView getLogo(MatchResultViewHolder matchResultViewHolder) {
            return matchResultViewHolder.logo;
        }
    }
}
