/*
 * Binds a list of payment transactions to RecyclerView rows, one row per list element.
 * onCreateViewHolder inflates the transaction item layout, and HistoryViewHolder looks up its six
 * TextViews once. onBindViewHolder then fills them for one position: it passes the stored
 * timestamp through formatDate and picks the note line and the status and amount colours from the
 * transaction's type and status. The adapter keeps the caller's own list in items, so getItemCount
 * follows that list's current size, and changes to it need the usual RecyclerView notify calls
 * before rows refresh.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.account.PaymentTransaction;
import app.res.AppResources;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    /**
     * The list passed to the constructor, kept by reference. getItemCount and onBindViewHolder
     * read it directly, so a null list fails on the first size call.
     */
    public List<PaymentTransaction> items;

    public HistoryAdapter(List<PaymentTransaction> historyList) {
        items = historyList;
    }

    // Tries each known input pattern in turn; input that matches none is returned unchanged.
    public final String formatDate(String dateTime) {

        // The outer catch covers building the formatters. Both exits hand back the input text
        // unchanged, so a timestamp that cannot be read is still shown as stored.
        try {
            // Order matters here. DateFormat.parse may stop before the end of the text, so a
            // seconds-free pattern such as yyyy-MM-dd HH:mm would also accept a value that has
            // seconds and drop them; listing the seconds patterns first keeps the seconds. The
            // time-only patterns come last. An input holding only a time gives a Date on the epoch
            // day in the device time zone, so the output shows that day's date in front of the
            // time.
            String inputFormatpattern4 ="yyyy-MM-dd HH:mm:ss";
            String inputFormatpattern4_2 ="yyyy-MM-dd H:mm:ss";
            String inputFormatpattern3 ="dd-MM-yyyy HH:mm:ss";
            String inputFormatpattern2 ="dd-MM-yyyy H:mm:ss";
            String inputFormatpattern = "MM/dd/yyyy HH:mm:ss";
            String inputFormatpattern1 = "MM/dd/yyyy H:mm:ss";
            String inputFormatpattern5 = "yyyy-MM-dd HH:mm";
            String inputFormatpattern5_1 = "yyyy-MM-dd H:mm";
            String inputFormatpattern6 = "dd-MM-yyyy HH:mm";
            String inputFormatpattern7 = "dd-MM-yyyy H:mm";
            String inputFormatpattern8 = "HH:mm:ss";
            String inputFormatpattern8_2 = "H:mm:ss";


            // Output is day-month-year with a 12-hour clock and an English AM/PM marker. For
            // example, a parsed 14:07 with 09 seconds comes out as 2:07:09 PM after the date, and
            // a minutes-only input shows :00 seconds.
            String finalPattern = "dd-MM-yyyy h:mm:ss a";

            // New formatter objects are built on every call, including once per bound row, so no
            // SimpleDateFormat instance is shared between calls or threads.
            SimpleDateFormat sdf4 = new SimpleDateFormat(inputFormatpattern4, Locale.ENGLISH);
            SimpleDateFormat sdf4_2 = new SimpleDateFormat(inputFormatpattern4_2, Locale.ENGLISH);
            SimpleDateFormat sdf3 = new SimpleDateFormat(inputFormatpattern3, Locale.ENGLISH);
            SimpleDateFormat sdf2 = new SimpleDateFormat(inputFormatpattern2, Locale.ENGLISH);
            SimpleDateFormat sdf = new SimpleDateFormat(inputFormatpattern, Locale.ENGLISH);
            SimpleDateFormat sdf1 = new SimpleDateFormat(inputFormatpattern1, Locale.ENGLISH);
            SimpleDateFormat sdf5 = new SimpleDateFormat(inputFormatpattern5, Locale.ENGLISH);
            SimpleDateFormat sdf5_1 = new SimpleDateFormat(inputFormatpattern5_1, Locale.ENGLISH);
            SimpleDateFormat sdf6 = new SimpleDateFormat(inputFormatpattern6, Locale.ENGLISH);
            SimpleDateFormat sdf7 = new SimpleDateFormat(inputFormatpattern7, Locale.ENGLISH);
            SimpleDateFormat sdf8 = new SimpleDateFormat(inputFormatpattern8, Locale.ENGLISH);
            SimpleDateFormat sdf8_2 = new SimpleDateFormat(inputFormatpattern8_2, Locale.ENGLISH);

            SimpleDateFormat finalSdf=new SimpleDateFormat(finalPattern,Locale.ENGLISH);

            SimpleDateFormat[] formats = {sdf4, sdf4_2,sdf3,sdf2,sdf, sdf1,sdf5,sdf5_1,sdf6,sdf7,sdf8,sdf8_2};

            // The first pattern that parses wins, and a failed parse moves on to the next. A null
            // dateTime makes every parse throw, which the inner catch swallows, so null is
            // returned.
            for (SimpleDateFormat format : formats) {
                try {
                    // Strict parsing so a pattern with another field order does not accept the input
                    format.setLenient(false);
                    Date date = format.parse(dateTime);
                    return finalSdf.format(date);
                } catch (Exception e) {

                }
            }

            return dateTime;
        } catch (Exception e) {
        }

        return dateTime;
    }




    @NonNull
    @Override
    public HistoryAdapter.HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the layout's own width and height parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.itemTransaction, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryAdapter.HistoryViewHolder holder, int position) {
        PaymentTransaction item = items.get(position);
        // The serial number is the 1-based adapter position, so it renumbers with the list order
        // rather than coming from the transaction.
        HistoryViewHolder.getSerial(holder).setText(String.valueOf(position + 1));
        HistoryViewHolder.getAmount(holder).setText("TK " + String.valueOf(item.getAmount()));
        HistoryViewHolder.getDateTime(holder).setText(formatDate(item.getTimeanddate()));
        HistoryViewHolder.getMethod(holder).setText(item.getMethod());
        HistoryViewHolder.getStatus(holder).setText(item.getStatus());
        // The note is hidden first on every bind, so a recycled row that showed a note for an
        // earlier transaction does not carry it over. The two checks below are the only places it
        // becomes visible again.
        HistoryViewHolder.getNote(holder).setVisibility(View.GONE);

        // A withdrawal shows the account number only when one is stored; an empty number leaves
        // the note hidden. Type names are matched exactly and case-sensitively. getMobilenumber is
        // evaluated first for every type, so a null number throws here whatever the type.
        if (!item.getMobilenumber().isEmpty()&&item.getType().equals("Withdraw")){
            HistoryViewHolder.getNote(holder).setVisibility(View.VISIBLE);
            HistoryViewHolder.getNote(holder).setText("A/N: "+item.getMobilenumber());
        }

        // AddMoney rows show the transaction ID instead. Any type other than this and Withdraw
        // keeps the note hidden.
        if (item.getType().equals("AddMoney")){
            HistoryViewHolder.getNote(holder).setVisibility(View.VISIBLE);
            HistoryViewHolder.getNote(holder).setText("TxnID: "+item.getTxnid());
        }






        // Status matching is exact and case-sensitive. An unmatched status keeps the text set
        // above and takes the row's plain colour, as the method line has it, so a recycled row
        // does not keep the previous row's colour.
        if (item.getStatus().equals("pending")) {
            HistoryViewHolder.getStatus(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), AppResources.ColorIds.statusPending));
            HistoryViewHolder.getAmount(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), AppResources.ColorIds.statusPending));


        } else if (item.getStatus().equals("credited")) {
            // Credited, success and debited replace the raw status with a signed label such as " +
            // credited". Pending and rejected keep the text set earlier and only change colour.
            HistoryViewHolder.getStatus(holder).setText(" + credited");
            HistoryViewHolder.getStatus(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), AppResources.ColorIds.statusCredited));
            HistoryViewHolder.getAmount(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), AppResources.ColorIds.statusCredited));


        } else if (item.getStatus().equals("success")) {
            HistoryViewHolder.getStatus(holder).setText(" + success");
            // Success is drawn in the credited colour, so the two rows differ only in their label.
            HistoryViewHolder.getStatus(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), AppResources.ColorIds.statusCredited));
            HistoryViewHolder.getAmount(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), AppResources.ColorIds.statusCredited));


        } else if (item.getStatus().equals("debited")) {
            HistoryViewHolder.getStatus(holder).setText(" - debited");
            HistoryViewHolder.getStatus(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), AppResources.ColorIds.statusDebited));
            HistoryViewHolder.getAmount(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), AppResources.ColorIds.statusDebited));


        } else if (item.getStatus().equals("rejected")) {

            // Rejected uses the same colour as debited but keeps its raw status text.
            HistoryViewHolder.getStatus(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), AppResources.ColorIds.statusDebited));

            HistoryViewHolder.getAmount(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), AppResources.ColorIds.statusDebited));


        } else {
            HistoryViewHolder.getStatus(holder).setTextColor(HistoryViewHolder.getMethod(holder).getTextColors());
            HistoryViewHolder.getAmount(holder).setTextColor(HistoryViewHolder.getMethod(holder).getTextColors());
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * There is one holder per inflated row view. Its fields are looked up once here, so binding
     * does not search the view tree again. An ID missing from the layout leaves its field null,
     * and the first setText on that field throws a NullPointerException.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {


        public TextView amount,dateTime,serial,status,method,note;
        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            amount = itemView.findViewById(AppResources.IdIds.txnAmount);
            dateTime=itemView.findViewById(AppResources.IdIds.timeText);
            serial=itemView.findViewById(AppResources.IdIds.serialText);
            status=itemView.findViewById(AppResources.IdIds.txnStatus);
            method=itemView.findViewById(AppResources.IdIds.txnMethod);
            note=itemView.findViewById(AppResources.IdIds.txnNote);

        }

        /**
         * These static accessors take the holder as an argument, and onBindViewHolder reads every
         * view through them rather than through the fields.
         */
        public static TextView getSerial(HistoryAdapter.HistoryViewHolder historyViewHolder) {
            return historyViewHolder.serial;
        }

        public static TextView getAmount(HistoryAdapter.HistoryViewHolder historyViewHolder) {
            return historyViewHolder.amount;
        }

        public static TextView getDateTime(HistoryAdapter.HistoryViewHolder historyViewHolder) {
            return historyViewHolder.dateTime;
        }

        public static TextView getMethod(HistoryAdapter.HistoryViewHolder historyViewHolder) {
            return historyViewHolder.method;
        }

        public static TextView getStatus(HistoryAdapter.HistoryViewHolder historyViewHolder) {
            return historyViewHolder.status;
        }

        public static TextView getNote(HistoryAdapter.HistoryViewHolder historyViewHolder) {
            return historyViewHolder.note;
        }
    }
}
