/*
 * Builds raw Comparators for the update list, chosen by an int type that UpdateAppActivity reads
 * from and writes to its preferences. Each comparator casts both arguments to AppInfo, so the
 * sorted list must hold only AppInfo objects.
 */
package hello.mylauncher.updateapp;

import java.util.Comparator;

import hello.mylauncher.model.AppInfo;

/**
 * 应用列表排序的比较类工厂
 */
public class ComparatorFactory {
    public static final int TYPE_BY_NAME = 1;
    public static final int TYPE_BY_RATING = 2;
    public static final int TYPE_BY_SCORE = 3;

    /**
     * Any type other than the three constants leaves comparator null. Type 1, by name, is the
     * default when no order has been saved.
     */
    public static Comparator createComparator(int comparatorType) {
        Comparator comparator = null;
        switch (comparatorType) {
            case TYPE_BY_NAME:
                comparator = new NameComparator();
                break;
            case TYPE_BY_RATING:
                comparator = new RatingComparator();
                break;
            case TYPE_BY_SCORE:
                comparator = new ScoreComparator();
                break;
        }
        return comparator;
    }

    /**
     * 按照加入时间倒序，即最新的排在前面
     */
    private static class RatingComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            return compareByRating((AppInfo) o1, (AppInfo) o2);
        }

        public int compareByRating(AppInfo appInfo1, AppInfo appInfo2) {
            // Sorts newest install first: a larger date returns -1. Equal dates return 0, and
            // Collections.sort is stable, so those apps keep their previous relative order.
            return appInfo1.getInstallDate() > appInfo2.getInstallDate() ? -1 : (appInfo1.getInstallDate() == appInfo2.getInstallDate() ? 0 : 1);
        }
    }

    /**
     * 按照应用大小倒序排序
     */
    private static class ScoreComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            return compareByScore((AppInfo) o1, (AppInfo) o2);
        }

        public int compareByScore(AppInfo appInfo1, AppInfo appInfo2) {
            // Sorts largest first; for example, sizes 5 and 3 give -1, so the app of size 5 comes
            // before the one of size 3.
            return appInfo1.getAppSize() > appInfo2.getAppSize() ? -1 : (appInfo1.getAppSize() == appInfo2.getAppSize() ? 0 : 1);
        }
    }

    /**
     * 按照应用名称排序
     */
    private static class NameComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            return compareByName((AppInfo) o1, (AppInfo) o2);
        }

        public int compareByName(AppInfo appInfo1, AppInfo appInfo2) {
            // String.compareTo compares UTF-16 code units, so uppercase names sort before
            // lowercase ones.
            return appInfo1.getAppName().compareTo(appInfo2.getAppName());
        }
    }

}
