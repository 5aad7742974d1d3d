// Stand-in for the RongCloud IM kit (io.rong.imkit.fragment): the conversations of the one type named by the
// activity's "rong://.../subconversationlist?type=<type>" data.
package io.rong.imkit.fragment;

import android.net.Uri;

import io.rong.imlib.model.Conversation.ConversationType;

import java.util.Locale;

public class SubConversationListFragment extends ConversationListFragment {

    @Override
    protected ConversationType[] types() {
        Uri uri = getActivity() == null ? null : getActivity().getIntent().getData();
        String type = uri == null ? null : uri.getQueryParameter("type");
        return type == null ? super.types()
                : new ConversationType[] {ConversationType.valueOf(type.toUpperCase(Locale.US))};
    }
}
