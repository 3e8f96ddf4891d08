/*
 * Polls per-app network traffic on a background thread until the owning fragment's isDestroy flag
 * is set. Each pass walks the installed packages and reads each app's received and sent byte
 * counts from TrafficStats, with a /proc/uid_stat fallback. The counts go into an AppWiFiBean
 * cached per package name in the fragment's shared appWiFiBeanMap. The pass then sorts the package
 * names by traffic and replaces the fragment's appDataList and totalData. It posts message 1 to
 * the fragment's handler, or sets isNeedNotifyView while the page is hidden, and then sleeps
 * fragment.time milliseconds.
 */
package com.brinedor.wifi.fragment.wifimanager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import com.brinedor.wifi.model.AppWiFiBean;
import com.brinedor.wifi.util.FLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AppDataLoader implements Runnable {
    /**
     * Shared with the fragment: the loader reads isDestroy, isCurrentPage and time, and writes
     * totalData, appDataList, isNeedNotifyView and the bean map.
     */
    final FragmentTabWiFiData2 fragment;

    AppDataLoader(FragmentTabWiFiData2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        while (!fragment.isDestroy) {
            // Reset here and summed below in megabytes, so each pass reports only the current
            // totals.
            fragment.totalData = 0f;

            // Built fresh and swapped into the fragment at the end, rather than filling the shown
            // list in place.
            List<String> newAppDataList = new ArrayList<>();

            PackageManager pckMan = fragment.getActivity().getPackageManager();
            List<PackageInfo> packs = pckMan.getInstalledPackages(0);
            for (PackageInfo p : packs) {
                // only user-installed apps, excluding this app itself
                if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (p.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                    if (!p.applicationInfo.packageName.equals("com.brinedor.wifi")) {
                        int appId = p.applicationInfo.uid;
                        // UNSUPPORTED (-1) counts as no data, so the /proc fallback below is tried.
                        long rxData = Math.max(0, TrafficStats.getUidRxBytes(appId));
                        float rxDataKb = rxData / 1024f;
                        long txData = Math.max(0, TrafficStats.getUidTxBytes(appId));
                        float txDataKb = txData / 1024f;
                        // Sum in kilobytes; for example, 2048 received and 1024 sent bytes give 2
                        // + 1 = 3 KB.
                        float data_total = rxDataKb + txDataKb;
                        boolean isCat = false;
                        // Both counters at zero mark the app for the /proc path (isCat) and
                        // lengthen the sleep between passes to 60 seconds. Nothing here sets that
                        // sleep back, so it holds for every later pass.
                        if (rxData == 0 && txData == 0) {
                            isCat = true;
                            fragment.time = 60000;
                        }
                        if (rxData == 0) {
                            try {
                                // Reads the first line of the per-UID receive counter; a missing
                                // file or non-numeric text leaves rxData at 0.
                                Process pp = Runtime.getRuntime().exec("cat /proc/uid_stat/" + appId + "/tcp_rcv");
                                BufferedReader in = new BufferedReader(
                                        new InputStreamReader(pp.getInputStream()));
                                String line = in.readLine();
                                in.close();
                                pp.destroy();
                                if (line != null) {
                                    try {
                                        rxData = Long.parseLong(line);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (txData == 0) {
                            try {
                                Process pp = Runtime.getRuntime().exec("cat /proc/uid_stat/" + appId + "/tcp_snd");
                                BufferedReader in = new BufferedReader(
                                        new InputStreamReader(pp.getInputStream()));
                                String line;
                                String lastLine = null;
                                // Unlike the receive side, every line is logged, and the last one
                                // is parsed as the sent byte count.
                                while ((line = in.readLine()) != null) {
                                    FLog.e(line);
                                    lastLine = line;
                                }
                                in.close();
                                pp.destroy();
                                if (lastLine != null) {
                                    try {
                                        txData = Long.parseLong(lastLine);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // If the fallback found nothing either, isCat is cleared; otherwise the
                        // total is recomputed from the fallback bytes, while the rx and tx
                        // kilobyte fields set below keep the TrafficStats values.
                        if (isCat) {
                            if (rxData == 0 && txData == 0) {
                                isCat = false;
                            } else {
                                data_total = rxData / 1024f + txData / 1024f;
                            }
                        }

                        String packageName = null;
                        try {
                            packageName = p.applicationInfo.packageName;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Beans are created once per package and reused on later passes, so the
                        // label and icon are loaded only the first time a package is seen.
                        AppWiFiBean appWifiBean = fragment.appWiFiBeanMap.get(packageName);
                        if (appWifiBean == null) {
                            appWifiBean = new AppWiFiBean();
                            try {
                                // If the label cannot be loaded, the package name is used instead.
                                appWifiBean.setAppName(p.applicationInfo.loadLabel(fragment.getActivity().getPackageManager()).toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    appWifiBean.setAppName(p.applicationInfo.packageName);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                            }

                            try {
                                // Icon failures, including OutOfMemoryError, leave the icon null,
                                // and the adapter then shows a default image.
                                appWifiBean.setIcon(p.applicationInfo.loadIcon(fragment.getActivity().getPackageManager()));
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                fragment.appWiFiBeanMap.put(p.applicationInfo.packageName, appWifiBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        appWifiBean.setCat(isCat);
                        appWifiBean.setRxdata(rxDataKb);
                        appWifiBean.setTxdata(txDataKb);
                        appWifiBean.setFlow(data_total);

                        // Kilobytes divided by 1024 give megabytes, the unit
                        // DataMangerAdapter.setTotalData formats.
                        fragment.totalData += data_total / 1024f;
                        try {
                            newAppDataList.add(p.applicationInfo.packageName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Orders by flow, highest first; for example, flows 500 and 3000 put the 3000 app
            // first. Names missing from the map compare as equal.
            Collections.sort(newAppDataList, (lhsName, rhsName) -> {
                AppWiFiBean lhs = fragment.appWiFiBeanMap.get(lhsName);
                AppWiFiBean rhs = fragment.appWiFiBeanMap.get(rhsName);
                if (lhs != null && rhs != null) {
                    return Float.compare(rhs.getFlow(), lhs.getFlow());

                }
                return 0;
            });

            fragment.appDataList = newAppDataList;

            // When the page is hidden the refresh is deferred, and onResume sees isNeedNotifyView
            // and posts message 1 itself.
            if (fragment.isCurrentPage) {
                fragment.isNeedNotifyView = false;
                fragment.handler.sendMessage(fragment.handler.obtainMessage(1));
            } else {
                fragment.isNeedNotifyView = true;
            }

            try {
                // 5000 ms by default, or 60000 ms once any app needed the /proc fallback; an
                // interruption is only logged and the loop continues.
                Thread.sleep(fragment.time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
