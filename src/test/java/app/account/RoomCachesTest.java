/*
 * Exercises the game-card, wallet, support and payment Room DAOs through the databases'
 * getInstance singletons. Writes and sync reads run on one worker thread, and LiveData reads run
 * on the Robolectric main looper. offMain waits up to ten seconds for a worker task and rethrows
 * its failure. firstValue observes a LiveData and idles the main looper until a value is
 * delivered. Each test seeds its own table with replaceAll, or with deleteAll then insert.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.velbeto.esportsclub.Model.ApiDatabase;
import com.velbeto.esportsclub.Model.GameCardDatabase;
import com.velbeto.esportsclub.Model.PaymentDatabase;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Room caches as the app uses them: each database from getInstance(context), the DAO calls
 * off the main thread (as the screens run them on executors and threads), and the LiveData reads
 * observed on the main looper. A plain Application keeps the app's start-up prefetches out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomCachesTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * A single thread, so queued DAO calls run in submission order. Room rejects queries on the main
   * thread unless its builder allows them.
   */
  private final ExecutorService worker = Executors.newSingleThreadExecutor();

  @After
  public void tearDown() {
    worker.shutdownNow();
  }

  private <T> T offMain(Callable<T> call) throws Exception {
    // get rethrows a task's exception wrapped in ExecutionException, and gives up with
    // TimeoutException after ten seconds, so a hung or failing DAO call fails the test.
    return worker.submit(call).get(10, TimeUnit.SECONDS);
  }

  private void offMain(Runnable run) throws Exception {
    worker.submit(run).get(10, TimeUnit.SECONDS);
  }

  /** Observes a fresh LiveData and idles the main looper until its first value arrives. */
  private static <T> T firstValue(LiveData<T> live) throws InterruptedException {
    // Array cells let the observer lambda, which can only capture effectively final locals, pass
    // the value and a seen flag back.
    final Object[] box = new Object[1];
    final boolean[] seen = new boolean[1];
    live.observeForever(value -> {
      box[0] = value;
      seen[0] = true;
    });
    // The loop keeps idling the main looper, with 5 ms sleeps, until the observer runs or ten
    // seconds pass. A null value still counts as delivered.
    for (long end = System.currentTimeMillis() + 10_000; !seen[0] && System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    assertTrue("LiveData delivered no value", seen[0]);
    @SuppressWarnings("unchecked") T value = (T) box[0];
    return value;
  }

  private static GameCard card(int id, String type, String section, int order, int visible) {
    // typeId is id * 10, so card 3 has type id 30.
    return new GameCard(id, type + " title", "badge", "http://img/" + id, type, section,
        type + " bar", order, id * 10, visible);
  }

  private static String ids(List<GameCard> cards) {
    StringBuilder sb = new StringBuilder();
    for (GameCard c : cards) sb.append(c.getId()).append(' ');
    return sb.toString().trim();
  }

  @Test
  public void gameCards_replaceAllKeepsOnlyTheNewCards_visibleOnesInSortOrder() throws Exception {
    GameCardDao dao = GameCardDatabase.getInstance(context).gameCardDao();
    offMain(() -> dao.replaceAll(Arrays.asList(card(9, "old", "Old", 1, 1))));
    offMain(() -> dao.replaceAll(Arrays.asList(
        card(1, "pubg", "Battle", 3, 1),
        card(2, "freefire", "Battle", 1, 1),
        card(3, "valorant", "Tactical", 2, 0),   // hidden
        card(4, "efootball", "Sports", 5, 7)))); // only 1 counts as visible

    // Card 9 went with the first replaceAll. Card 3 has is_visible 0 and card 4 has 7, so only
    // card 2 (sort order 1) and card 1 (sort order 3) remain, in that order. The sync read and the
    // LiveData read must agree.
    assertEquals("2 1", ids(offMain(dao::getAllVisibleCardsSync)));
    assertEquals("2 1", ids(firstValue(dao.getAllVisibleCards())));
  }

  @Test
  public void gameCards_sectionsAreDistinctVisibleOnes_byGameTypeFindsOneOrNull() throws Exception {
    GameCardDao dao = GameCardDatabase.getInstance(context).gameCardDao();
    offMain(() -> dao.replaceAll(Arrays.asList(
        card(1, "pubg", "Battle", 1, 1),
        card(2, "efootball", "Sports", 3, 1),
        card(3, "freefire", "Battle", 2, 1),
        card(4, "valorant", "Tactical", 4, 0))));
    // insertAll replaces a card whose id is already stored
    offMain(() -> dao.insertAll(Arrays.asList(card(2, "efootball", "Football", 3, 1))));

    // After insertAll, card 2's section is Football and Sports is gone. Tactical belongs only to a
    // hidden card, and Battle appears once although two cards share it.
    assertEquals(Arrays.asList("Battle", "Football"), offMain(dao::getAllSections));
    GameCard found = offMain(() -> dao.getByGameType("freefire"));
    assertEquals(3, found.getId());
    assertEquals("freefire bar", found.getToolbarTitle());
    assertEquals(30, found.getTypeId());
    // An unknown game type and a null argument both give null rather than an exception.
    assertNull(offMain(() -> dao.getByGameType("cod")));
    assertNull(offMain(() -> dao.getByGameType(null)));
  }

  @Test
  public void walletRow_storedAfterDeleteAll_readBackColumnByColumn_emptyTableGivesNull() throws Exception {
    WalletDao dao = ApiDatabase.getInstance(context).walletDao();
    offMain(() -> {
      dao.deleteAll();
      // The first deleteAll clears rows from earlier tests, and the second drops the placeholder
      // row, so getApi sees only the second wallet.
      dao.insert(new Wallet(1, "old", 0, 0, 0, 0, 0, 0, 0, 0, -1));
      dao.deleteAll();
      dao.insert(new Wallet(7, "sam", 120, 300, 15, 4, 60, 9, 2, 250, 42));
    });

    Wallet w = firstValue(dao.getApi());
    // The id is assigned by the database, so the test checks only that it is positive. The string
    // lists the other fields in constructor order.
    assertTrue(w.id > 0);
    assertEquals("7 sam 120 300 15 4 60 9 2 250 42",
        w.userId + " " + w.username + " " + w.amountWon + " " + w.balance + " " + w.bonus + " "
            + w.kill + " " + w.paid + " " + w.totalPlayed + " " + w.transaction + " "
            + w.withdrawableAmount + " " + w.refererId);

    offMain(dao::deleteAll);
    // After deleteAll, a new LiveData from getApi delivers null.
    assertNull(firstValue(dao.getApi()));
  }

  @Test
  public void supportRow_insertReadDeleteAll() throws Exception {
    SupportDao dao = ApiDatabase.getInstance(context).supportDao();
    offMain(() -> {
      dao.deleteAll();
      dao.insert(new Support("+8801700000000"));
    });

    Support s = firstValue(dao.getApi());
    assertEquals("+8801700000000", s.supportNumber);
    assertTrue(s.id > 0);

    offMain(dao::deleteAll);
    assertNull(firstValue(dao.getApi()));
  }

  @Test
  public void paymentRow_insertReadDeleteAll() throws Exception {
    PaymentDao dao = PaymentDatabase.getInstance(context).getPaymentDao();
    offMain(() -> {
      dao.deleteAll();
      // The constructor takes four numbers, then four visibility flags, then the add money, room
      // id and match join texts. A null room id reads back as null.
      dao.insert(new Payment("017b", "018n", "019r", "016m", 1, 0, 1, 0,
          "add text", null, "join text"));
    });

    Payment p = firstValue(dao.getApi());
    assertEquals("017b 018n 019r 016m 1 0 1 0 add text null join text",
        p.bkash + " " + p.nagad + " " + p.rocket + " " + p.bkashMerchant + " " + p.bkashVisible
            + " " + p.nagadVisible + " " + p.rocketVisible + " " + p.bkashMerchantVisible + " "
            + p.addMoney + " " + p.roomId + " " + p.matchJoin);

    offMain(dao::deleteAll);
    assertNull(firstValue(dao.getApi()));
  }
}
