// Stand-in for the ad SDK's banner view, which no registry here serves: a plain View with the
// calls the app makes (a destroy, b load, c pause, d resume), none of which shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.BannerRequest;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a() { }

    public void b(BannerRequest request) { }

    public void c() { }

    public void d() { }
}
