/*
 * Declares usage counting by type or by item, bulk adding of SearchHistoryItem records, and
 * loading them back.
 */
package hello.mylauncher.business.api;

import hello.mylauncher.model.SearchHistoryItem;

import java.util.List;

public interface UsageStore {
    int getCount(int usageType);
    int getCountFor(SearchHistoryItem item);
    long addUsage(SearchHistoryItem... items);
    List<SearchHistoryItem> loadUsage();
}
