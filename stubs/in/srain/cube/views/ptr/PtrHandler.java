// Stand-in for ultra-pull-to-refresh (in.srain.cube.views.ptr.PtrHandler): decides whether a pull may start and starts the refresh.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
