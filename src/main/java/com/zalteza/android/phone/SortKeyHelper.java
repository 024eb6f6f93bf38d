package com.zalteza.android.phone;

import android.content.Context;

/**
 * Sort keys (pinyin) now come from pinyin4j in base.PinyinUtils, which carries its own tables:
 * there is no separate sort-key data whose version needs checking, so checkVersion has nothing to do.
 */
final class SortKeyHelper {
    static void checkVersion(Context context) {
    }
}
