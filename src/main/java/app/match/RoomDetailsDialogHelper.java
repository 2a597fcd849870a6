/*
 * Shows a dialog with a match's room ID and password, fetched from the server.
 * showRoomDetailsDialog inflates the layout and opens the dialog, then calls fetchRoomDetails
 * once; the Refresh button calls it again. fetchRoomDetails shows a loading state and sends an
 * authenticated Volley GET. On success it parses the "match" object into a RoomDetailsPayload and
 * renders it with showRoomDetailsContent. On failure it lets SessionManager try to recover through
 * a RoomDetailsCallback, and shows the error state if it cannot. The helper keeps no state: every
 * view reference passes through method arguments and lambda captures.
 */
package app.match;

import androidx.core.content.ContextCompat;

import network.RequestQueues;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.button.MaterialButton;
import com.velbeto.encryptlib.StringEncryptionUtil;
import com.velbeto.esportsclub.KFFApplication;
import com.velbeto.esportsclub.Model.NativeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.velbeto.esportsclub.R;

import app.account.SessionManager;

/**
 * All members are static, and the views of one dialog are passed into every call.
 */
public final class RoomDetailsDialogHelper {
    public static final String TAG = "RoomDetailsDialogHelper";

    /**
     * Opens a new dialog on each call; earlier dialogs from other calls are not reused.
     */
    public static void showRoomDetailsDialog(Activity activity,
                                             int matchNo,
                                             int gameType,
                                             String fallbackMatchTitle,
                                             String fallbackStatus) {
        // A missing or finishing activity cannot host a dialog, so nothing is shown or requested.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_room_details, null);
        TextView tvRoomMatchName = dialogView.findViewById(R.id.tvRoomMatchName);
        TextView tvRoomMessage = dialogView.findViewById(R.id.tvRoomMessage);
        ImageView ivRoomDialogIcon = dialogView.findViewById(R.id.ivRoomDialogIcon);

        LinearLayout llRoomDetails = dialogView.findViewById(R.id.llRoomDetails);
        TextView tvRoomId = dialogView.findViewById(R.id.tvRoomId);
        TextView tvPassword = dialogView.findViewById(R.id.tvPassword);
        ImageView ivCopyRoomId = dialogView.findViewById(R.id.ivCopyRoomId);
        ImageView ivCopyPassword = dialogView.findViewById(R.id.ivCopyPassword);

        MaterialButton btnRefreshRoom = dialogView.findViewById(R.id.btnRefreshRoom);
        MaterialButton btnCloseDialog = dialogView.findViewById(R.id.btnCloseDialog);

        // The fallback title shows until the response arrives; a null title is shown as empty
        // text.
        tvRoomMatchName.setText(orEmpty(fallbackMatchTitle));
        btnRefreshRoom.setVisibility(View.VISIBLE);

        AlertDialog roomDialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .create();

        // getWindow can return null, so the background is only set when a window exists.
        if (roomDialog.getWindow() != null) {
            roomDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        }

        // Captures the views and parameters once, so the Refresh button and the first load run the
        // same request.
        Runnable fetchRoomDetails = () -> fetchRoomDetails(
                activity,
                matchNo,
                gameType,
                fallbackMatchTitle,
                fallbackStatus,
                tvRoomMatchName,
                tvRoomMessage,
                ivRoomDialogIcon,
                llRoomDetails,
                tvRoomId,
                tvPassword,
                ivCopyRoomId,
                ivCopyPassword,
                btnRefreshRoom
        );

        btnRefreshRoom.setOnClickListener(v -> fetchRoomDetails.run());
        btnCloseDialog.setOnClickListener(v -> roomDialog.dismiss());

        // The dialog is shown before the first fetch, so its loading state is visible while the
        // request is pending.
        roomDialog.show();
        fetchRoomDetails.run();
    }

    /**
     * Can run many times against the same views, from the first load, from Refresh, or from
     * RoomDetailsCallback.onRetry. Each run sends a new request, and the latest response to arrive
     * decides what is shown.
     */
    public static void fetchRoomDetails(Activity activity,
                                        int matchNo,
                                        int gameType,
                                        String fallbackMatchTitle,
                                        String fallbackStatus,
                                        TextView tvRoomMatchName,
                                        TextView tvRoomMessage,
                                        ImageView ivRoomDialogIcon,
                                        LinearLayout llRoomDetails,
                                        TextView tvRoomId,
                                        TextView tvPassword,
                                        ImageView ivCopyRoomId,
                                        ImageView ivCopyPassword,
                                        MaterialButton btnRefreshRoom) {
        // Disables Refresh first, so the button cannot queue a second request while this one is in
        // flight.
        showLoadingState(activity, tvRoomMessage, ivRoomDialogIcon, llRoomDetails, btnRefreshRoom);

        KFFApplication myApp = (KFFApplication) activity.getApplication();
        SessionManager sessionManager = myApp.getSessionManager();
        // Example: matchNo 12 and gameType 3 give the decrypted base URL plus
        // "/get_single_match.php?matchno=12&gametype=3".
        String url = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL())
                + "/get_single_match.php?matchno=" + matchNo + "&gametype=" + gameType;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                response -> {
                    // The response can arrive after the activity has started finishing; the update
                    // is skipped in that case.
                    if (activity.isFinishing()) {
                        return;
                    }

                    JSONObject matchObject = response.optJSONObject("match");
                    // A response without a "match" object counts as a failure. The server's
                    // "error" text is shown if present, or a generic message if not.
                    if (matchObject == null) {
                        showErrorState(activity,
                                response.optString("error", "Unable to load room details right now."),
                                tvRoomMessage,
                                ivRoomDialogIcon,
                                llRoomDetails,
                                btnRefreshRoom);
                        return;
                    }

                    RoomDetailsPayload payload = RoomDetailsPayload.fromJson(
                            matchObject,
                            fallbackMatchTitle,
                            fallbackStatus);
                    showRoomDetailsContent(activity, payload, tvRoomMatchName, tvRoomMessage,
                            ivRoomDialogIcon, llRoomDetails, tvRoomId, tvPassword,
                            ivCopyRoomId, ivCopyPassword, btnRefreshRoom);
                },
                error -> {
                    // The same finishing check applies to failures, before any session handling
                    // starts.
                    if (activity.isFinishing()) {
                        return;
                    }

                    // The session manager may handle the error itself (e.g. by refreshing the session)
                    boolean isHandled = sessionManager.handleAuthError(error, activity,
                            new RoomDetailsCallback(activity, matchNo, gameType, fallbackMatchTitle,
                                    fallbackStatus, tvRoomMatchName, tvRoomMessage,
                                    ivRoomDialogIcon, llRoomDetails, tvRoomId, tvPassword,
                                    ivCopyRoomId, ivCopyPassword, btnRefreshRoom));

                    // Shows the error state only when SessionManager declined the error. If it
                    // handled the error, the callback shows the result.
                    if (!isHandled) {
                        showErrorState(activity,
                                "Failed to refresh room details. Please try again.",
                                tvRoomMessage,
                                ivRoomDialogIcon,
                                llRoomDetails,
                                btnRefreshRoom);
                    }
                }
        ) {
            // Volley calls this when it sends the request, so the API key and auth headers are
            // built anew on each attempt.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("API-Key", StringEncryptionUtil.decrypt(NativeUtils.getApiKey()));
                sessionManager.addAuthHeaders(headers);
                return headers;
            }
        };

        // The request is sent through the shared queue of RequestQueues for this activity.
        RequestQueues.getInstance(activity).add(jsonObjectRequest);
    }

    /**
     * Hides the room section, so details from an earlier load are not shown while the new request
     * runs.
     */
    public static void showLoadingState(Context context,
                                        TextView tvRoomMessage,
                                        ImageView ivRoomDialogIcon,
                                        LinearLayout llRoomDetails,
                                        MaterialButton btnRefreshRoom) {
        llRoomDetails.setVisibility(View.GONE);
        tvRoomMessage.setText("Checking latest room details...");
        ivRoomDialogIcon.setImageResource(R.drawable.ic_loading);
        ivRoomDialogIcon.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_blue_dark));
        btnRefreshRoom.setEnabled(false);
        btnRefreshRoom.setText("Refreshing...");
    }

    /**
     * Hides the room section and re-enables Refresh, so the user can always retry after a failure.
     */
    public static void showErrorState(Context context,
                                      String message,
                                      TextView tvRoomMessage,
                                      ImageView ivRoomDialogIcon,
                                      LinearLayout llRoomDetails,
                                      MaterialButton btnRefreshRoom) {
        llRoomDetails.setVisibility(View.GONE);
        ivRoomDialogIcon.setImageResource(R.drawable.ic_error);
        ivRoomDialogIcon.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_red_dark));
        tvRoomMessage.setText(message == null ? "" : message);
        btnRefreshRoom.setEnabled(true);
        btnRefreshRoom.setText("Refresh");
    }

    /**
     * Renders a parsed payload. The title comes from the payload, which already fell back to the
     * caller's title if the key was missing.
     */
    public static void showRoomDetailsContent(Context context,
                                              RoomDetailsPayload payload,
                                              TextView tvRoomMatchName,
                                              TextView tvRoomMessage,
                                              ImageView ivRoomDialogIcon,
                                              LinearLayout llRoomDetails,
                                              TextView tvRoomId,
                                              TextView tvPassword,
                                              ImageView ivCopyRoomId,
                                              ImageView ivCopyPassword,
                                              MaterialButton btnRefreshRoom) {
        tvRoomMatchName.setText(orEmpty(payload.matchTitle));
        btnRefreshRoom.setEnabled(true);
        btnRefreshRoom.setText("Refresh");

        // Both values must be non-blank. Example: roomId "ABC" with a null password gives false,
        // which leads to the pending branch.
        boolean hasRoomDetails = !isBlank(payload.roomId) && !isBlank(payload.password);
        // The status check ignores case, so "already JOINED" matches. A null status fails the
        // check and leads to the not-joined branch.
        if ("Already joined".equalsIgnoreCase(payload.status)) {
            if (hasRoomDetails) {
                ivRoomDialogIcon.setImageResource(R.drawable.ic_success);
                ivRoomDialogIcon.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_green_dark));
                tvRoomMessage.setText("Room details are now available:");
                llRoomDetails.setVisibility(View.VISIBLE);
                tvRoomId.setText(payload.roomId);
                tvPassword.setText(payload.password);
                // The listeners capture this payload. A later successful load replaces them, so
                // copy always uses the values last shown.
                ivCopyRoomId.setOnClickListener(v -> {
                    copyToClipboard(context, "Room ID", payload.roomId);
                    Toast.makeText(context, "Room ID copied!", Toast.LENGTH_SHORT).show();
                });
                ivCopyPassword.setOnClickListener(v -> {
                    copyToClipboard(context, "Password", payload.password);
                    Toast.makeText(context, "Password copied!", Toast.LENGTH_SHORT).show();
                });
            } else {
                // The user has joined, but the room ID or password is missing or blank, so the
                // room section stays hidden.
                ivRoomDialogIcon.setImageResource(R.drawable.ic_pending);
                ivRoomDialogIcon.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_orange_dark));
                tvRoomMessage.setText("\u09ae\u09cd\u09af\u09be\u099a \u09b6\u09c1\u09b0\u09c1 \u09b9\u0993\u09af\u09bc\u09be\u09b0 \u09e8 \u09a5\u09c7\u0995\u09c7 \u09ea \u09ae\u09bf\u09a8\u09bf\u099f \u0986\u0997\u09c7 \u0995\u09be\u09b8\u09cd\u099f\u09ae\u09c7\u09b0 \u0986\u0987\u09a1\u09bf \u09aa\u09be\u09b8\u0993\u09af\u09bc\u09be\u09b0\u09cd\u09a1 \u09aa\u09be\u09ac\u09c7\u09a8");
                llRoomDetails.setVisibility(View.GONE);
            }
        } else {
            // Any status other than "Already joined" goes here, whatever the room fields hold.
            ivRoomDialogIcon.setImageResource(R.drawable.ic_not_joined);
            ivRoomDialogIcon.setColorFilter(ContextCompat.getColor(context, android.R.color.holo_red_dark));
            tvRoomMessage.setText("\u0986\u09aa\u09a8\u09bf \u098f\u0987 \u09ae\u09cd\u09af\u09be\u099a\u09c7 \u099c\u09af\u09bc\u09c7\u09a8 \u0995\u09b0\u09c7\u09a8\u09a8\u09bf");
            llRoomDetails.setVisibility(View.GONE);
        }
    }

    /**
     * Passes straight through to showErrorState; RoomDetailsCallback uses it for cancel and error
     * results.
     */
    public static void showErrorMessage(Context context,
                                        String message,
                                        TextView tvRoomMessage,
                                        ImageView ivRoomDialogIcon,
                                        LinearLayout llRoomDetails,
                                        MaterialButton btnRefreshRoom) {
        showErrorState(context, message, tvRoomMessage, ivRoomDialogIcon, llRoomDetails, btnRefreshRoom);
    }

    /**
     * Example: null, "" and "   " all give true; " a " gives false.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static String nullIfEmpty(String value) {
        return trimToNull(value);
    }

    /**
     * Nothing is copied if the clipboard service is unavailable.
     */
    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        ClipData clip = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(clip);
    }

    // Treats blank values and the literal "null" as missing
    public static String trimToNull(String str) {
        if (str == null) {
            return null;
        }
        String trimmed = str.trim();
        // Example: " NULL " trims to "NULL" and gives null; " 1234 " gives "1234".
        return trimmed.isEmpty() || "null".equalsIgnoreCase(trimmed) ? null : trimmed;
    }

    /**
     * Keeps null out of setText calls for the title and message.
     */
    public static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Immutable result of one response. roomId and password are already trimmed or null;
     * matchTitle and status are kept as received.
     */
    public static final class RoomDetailsPayload {
        public final String matchTitle;
        public final String status;
        public final String roomId;
        public final String password;

        public RoomDetailsPayload(String matchTitle, String status, String roomId, String password) {
            this.matchTitle = matchTitle;
            this.status = status;
            this.roomId = roomId;
            this.password = password;
        }

        /**
         * Missing matchtitle or status keys fall back to the caller's values. Missing roomid or
         * password keys give null, and nullIfEmpty also turns blank or "null" text into null.
         */
        public static RoomDetailsPayload fromJson(JSONObject jsonObject,
                                                  String fallbackMatchTitle,
                                                  String fallbackStatus) {
            return new RoomDetailsPayload(
                    jsonObject.optString("matchtitle", fallbackMatchTitle),
                    jsonObject.optString("status", fallbackStatus),
                    nullIfEmpty(jsonObject.optString("roomid", null)),
                    nullIfEmpty(jsonObject.optString("password", null))
            );
        }
    }
}
