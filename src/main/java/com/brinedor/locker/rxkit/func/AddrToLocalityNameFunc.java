/*
 * Maps a geocoder result list to one display name, using the first Address only: sub-locality is
 * preferred, then locality, then feature name.
 */
package com.brinedor.locker.rxkit.func;

import android.location.Address;
import android.text.TextUtils;

import java.util.List;

import rx.functions.Func1;

public class AddrToLocalityNameFunc implements Func1<List<Address>, String> {
    @Override
    public String call(List<Address> addressLists) {
        // Stays null when the list is null or empty, or when all three fields of the first address
        // are empty.
        String localityName = null;
        if (addressLists != null && !addressLists.isEmpty()) {
            Address address = addressLists.get(0);
            String featureName = address.getFeatureName();
            String locality = address.getLocality();
            String subLocality = address.getSubLocality();
            if (!TextUtils.isEmpty(subLocality))
                localityName = subLocality;
            else if (!TextUtils.isEmpty(locality))
                localityName = locality;
            else if (!TextUtils.isEmpty(featureName))
                localityName = featureName;
        }
        return localityName;
    }
}
