// Stand-in for Google Mobile Ads: the response to a filled ad request (no ad is filled here, so
// nothing makes one).
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.List;

public interface ResponseInfo {

    String getResponseId();

    String getMediationAdapterClassName();

    List<AdapterResponseInfo> getAdapterResponses();

    AdapterResponseInfo getLoadedAdapterResponseInfo();

    Bundle getResponseExtras();
}
