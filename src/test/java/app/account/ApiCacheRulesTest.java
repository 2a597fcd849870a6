/*
 * Checks ApiCache's age and ETag bookkeeping and CachedApiHelper's cache keys, cache-first replies
 * and clearing. Every entry is written straight into the cache, so no request is needed. Entries
 * are aged by rewriting their stored timestamp, and callbacks are captured as strings so that each
 * test compares one list.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * ApiCache and CachedApiHelper rules that never reach the network. A plain Application keeps the
 * app's start-up prefetches out of the cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiCacheRulesTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * One helper per test instance, built over the same Robolectric application context that the
   * cache reads.
   */
  private final CachedApiHelper helper = new CachedApiHelper(context);

  /** Makes an entry look as if it was written ageMs ago. */
  private void age(String key, long ageMs) {
    // Relies on ApiCache keeping each entry's write time under key + "_time" in CACHE_PREFS.
    // commit() writes synchronously, so the next read sees the new time.
    context.getSharedPreferences(ApiCache.CACHE_PREFS, Context.MODE_PRIVATE).edit()
        .putLong(key + "_time", System.currentTimeMillis() - ageMs).commit();
  }

  /** Records callbacks as "success:<json>:<fromCache>" or "error:<message>". */
  private static class Recorder implements CachedApiHelper.ResponseCallback {
    /**
     * Holds calls in arrival order. Tests assert right after the request, so only callbacks made
     * before the request returns are counted.
     */
    final List<String> calls = new ArrayList<>();

    @Override
    public void onSuccess(JSONObject response, boolean fromCache) {
      calls.add("success:" + response + ":" + fromCache);
    }

    @Override
    public void onError(String error) {
      calls.add("error:" + error);
    }
  }

  @Test
  public void cachedData_isFreshOnlyWhileYoungerThanMaxAge() {
    ApiCache.store(context, "get_notice.php", "{\"n\":1}", null);
    // At five minutes old, the test expects DEFAULT_MAX_AGE_MS to be longer than that and
    // SHORT_MAX_AGE_MS to be five minutes or less. A key never stored is null at any age.
    age("get_notice.php", 5 * 60 * 1000);

    assertEquals("{\"n\":1}", ApiCache.getCachedData(context, "get_notice.php", ApiCache.DEFAULT_MAX_AGE_MS));
    assertNull(ApiCache.getCachedData(context, "get_notice.php", ApiCache.SHORT_MAX_AGE_MS));
    assertNull(ApiCache.getCachedData(context, "never_stored.php", ApiCache.LONG_MAX_AGE_MS));
  }

  @Test
  public void etag_isKeptApart_survivesNullEtagStoresAndExpiry_goesWithRemoveEntry() {
    ApiCache.store(context, "get_banners.php", "{\"v\":1}", "\"e1\"");
    // A store with a null ETag replaces the body but keeps the earlier ETag.
    ApiCache.store(context, "get_banners.php", "{\"v\":2}", null);
    age("get_banners.php", ApiCache.LONG_MAX_AGE_MS);

    // Aged by LONG_MAX_AGE_MS, the body is too old for BANNER_MAX_AGE_MS. The ETag is still
    // returned, and a max age of Long.MAX_VALUE still reads the stale body.
    assertNull(ApiCache.getCachedData(context, "get_banners.php", ApiCache.BANNER_MAX_AGE_MS));
    assertEquals("\"e1\"", ApiCache.getETag(context, "get_banners.php"));
    assertEquals("{\"v\":2}", ApiCache.getCachedData(context, "get_banners.php", Long.MAX_VALUE));

    // removeEntry drops the body and the ETag together.
    ApiCache.removeEntry(context, "get_banners.php");
    assertNull(ApiCache.getETag(context, "get_banners.php"));
    assertNull(ApiCache.getCachedData(context, "get_banners.php", Long.MAX_VALUE));
  }

  @Test
  public void cacheKeys_rulesByGameType_othersByParameterHash_nullParamsFallBackToTime() throws Exception {
    JSONObject rules = new JSONObject().put("game_type", "pubg").put("lang", "en");
    // Rules keys use only game_type, so adding lang does not change "get_rules.php_game_pubg".
    assertEquals("get_rules.php_game_pubg", helper.buildCacheKey("get_rules.php", rules));

    JSONObject params = new JSONObject().put("user_id", 7).put("page", 2);
    // Other endpoints append Math.abs of the JSON text's hashCode, so changing user_id from 7 to 8
    // gives a different key.
    assertEquals("get_matches.php_" + Math.abs(params.toString().hashCode()),
        helper.buildCacheKey("get_matches.php", params));
    assertNotEquals(helper.buildCacheKey("get_matches.php", params),
        helper.buildCacheKey("get_matches.php", new JSONObject().put("user_id", 8).put("page", 2)));

    // With null params the suffix is the current time in milliseconds. It must parse as a long no
    // smaller than the time taken before the call.
    long before = System.currentTimeMillis();
    String fallback = helper.buildCacheKey("get_matches.php", null);
    assertTrue(fallback, fallback.startsWith("get_matches.php_")
        && Long.parseLong(fallback.substring("get_matches.php_".length())) >= before);
  }

  @Test
  public void freshCopies_answerGetAndPostFromCache() throws Exception {
    ApiCache.store(context, "get_notice.php", "{\"notice\":\"hi\"}", null);
    JSONObject params = new JSONObject().put("game_type", "valorant");
    ApiCache.store(context, "get_rules.php_game_valorant", "{\"rules\":[]}", null);

    Recorder get = new Recorder();
    helper.getWithCache("get_notice.php", ApiCache.DEFAULT_MAX_AGE_MS, get);
    Recorder post = new Recorder();
    // The POST is answered from "get_rules.php_game_valorant", the key that buildCacheKey derives
    // from game_type.
    helper.postWithCache("get_rules.php", params, ApiCache.DEFAULT_MAX_AGE_MS, post);

    // Both replies arrive synchronously with fromCache true, and the cached JSON is passed through
    // unchanged.
    assertEquals("[success:{\"notice\":\"hi\"}:true]", get.calls.toString());
    assertEquals("[success:{\"rules\":[]}:true]", post.calls.toString());
  }

  @Test
  public void jwtGet_withoutAccessToken_failsEvenWithAFreshCopy() {
    ApiCache.store(context, "get_my_matches.php", "{\"m\":[]}", null);

    Recorder jwt = new Recorder();
    helper.getWithJwtCache("get_my_matches.php", ApiCache.DEFAULT_MAX_AGE_MS, jwt);

    // The access-token check comes before any cache lookup, so a fresh copy does not help.
    assertEquals("[error:No access token available]", jwt.calls.toString());
  }

  @Test
  public void clearRulesCache_removesBothKeyFormatsOfThatGameOnly_clearCacheOnlyTheBareEndpoint() {
    ApiCache.store(context, "get_rules.php_game_pubg", "{}", null);
    ApiCache.store(context, "get_rules.php_game_type:pubg", "{}", null);
    ApiCache.store(context, "get_rules.php_game_freefire", "{}", null);
    ApiCache.store(context, "get_notice.php", "{}", null);
    ApiCache.store(context, "get_notice.php_123", "{}", null);

    helper.clearRulesCache("pubg");
    helper.clearCache("get_notice.php");

    // clearRulesCache removes both the "_game_" and the "_game_type:" key for pubg and leaves
    // freefire. clearCache removes only the exact key, not keys with a suffix.
    assertNull(ApiCache.getCachedData(context, "get_rules.php_game_pubg", Long.MAX_VALUE));
    assertNull(ApiCache.getCachedData(context, "get_rules.php_game_type:pubg", Long.MAX_VALUE));
    assertEquals("{}", ApiCache.getCachedData(context, "get_rules.php_game_freefire", Long.MAX_VALUE));
    assertNull(ApiCache.getCachedData(context, "get_notice.php", Long.MAX_VALUE));
    assertEquals("{}", ApiCache.getCachedData(context, "get_notice.php_123", Long.MAX_VALUE));
  }
}
