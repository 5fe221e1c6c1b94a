/*
 * List filters that compare two lists in nested loops and move matching elements out of the first
 * list into a new result list, which is null when either input is null or empty. removeDuplicates
 * instead drops repeats in place. Each first list must support Iterator.remove.
 */
package hello.mylauncher.util;

import hello.mylauncher.model.AppInfo;
import hello.mylauncher.model.DownloadInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ListUtil {

	/**
	 * Keeps each element's first occurrence by equals and hashCode, so [a, b, a, c, b] becomes [a,
	 * b, c].
	 */
	public static void removeDuplicates(List<?> list) {
		Set<Object> uniqueSet = new HashSet<Object>();
		for (Iterator<?> iter = list.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (!uniqueSet.add(element)) {
				iter.remove();
			}
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List extractCommon(List epoldList, List surlist) {
		List fitler = null;
		if (epoldList != null && surlist != null && epoldList.size() > 0
				&& surlist.size() > 0) {
			fitler = new ArrayList();

			for (Iterator iterator = epoldList.iterator(); iterator.hasNext();) {
				Object e = iterator.next();
				for (Iterator iterator1 = surlist.iterator(); iterator1
						.hasNext();) {
					Object s = iterator1.next();
					if (e.equals(s)) {
						iterator.remove();
						fitler.add(e);
						break;
					}
				}
			}
		}
		return fitler;
	}

	public static List<DownloadInfo> filterInstalled(List<DownloadInfo> eplist,
			List<AppInfo> iplist, boolean isChkVersion) {
		List<DownloadInfo> fitler = null;

		if (eplist != null && iplist != null && eplist.size() > 0
				&& iplist.size() > 0) {
			fitler = new ArrayList<DownloadInfo>();

			for (Iterator<DownloadInfo> iterator = eplist.iterator(); iterator
					.hasNext();) {
				DownloadInfo ep = iterator.next();

				for (Iterator<AppInfo> iterator1 = iplist.iterator(); iterator1
						.hasNext();) {
					AppInfo ip = iterator1.next();

					// Only the first installed entry with the same package is considered. With the
					// version check, a download moves only when the installed versionCode is
					// higher: download 3 against installed 5 moves, while 3 against 3 stays.
					if (ep.getAppPackageName().equals(ip.getAppPackageName())) {
						if (isChkVersion) {
							if (ip.getVersionCode() > ep.getVersionCode()) {
								iterator.remove();
								fitler.add(ep);
							}
						} else {
							iterator.remove();
							fitler.add(ep);
						}
						break;
					}
				}
			}
		}
		return fitler;
	}

	public static List<AppInfo> filterRemote(List<AppInfo> plist,
			List<DownloadInfo> medplist, boolean isChkVersion) {
		List<AppInfo> fitler = null;

		if (plist != null && medplist != null && plist.size() > 0
				&& medplist.size() > 0) {
			fitler = new ArrayList<AppInfo>();

			for (Iterator<AppInfo> iterator = plist.iterator(); iterator
					.hasNext();) {
				AppInfo ip = iterator.next();
				for (Iterator<DownloadInfo> iterator1 = medplist.iterator(); iterator1
						.hasNext();) {
					DownloadInfo ep = iterator1.next();
					// Mirror of filterInstalled: an installed app moves when the download's
					// versionCode is higher, for example installed 2 against remote 4.
					if (ip.getAppPackageName().equals(ep.getAppPackageName())) {
						if (isChkVersion) {
							if (ep.getVersionCode() > ip.getVersionCode()) {
								iterator.remove();
								fitler.add(ip);
							}
						} else {
							iterator.remove();
							fitler.add(ip);
						}
						break;
					}
				}
			}
		}

		return fitler;
	}
}
