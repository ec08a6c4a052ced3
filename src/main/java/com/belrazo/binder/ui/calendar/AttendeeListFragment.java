/*
 * Unwraps the meet from its arguments once in onCreate and builds a binder interactor for the
 * meet's binder id. Once the view exists, it sets the title, sets up the adapter to show roles
 * without arrows, and asks the interactor for the binder's members. Each member is wrapped as a
 * ContactInfo row, sorted by the adapter and shown. The adapter lives only as long as the view,
 * while the interactor lives until onDestroy, where it is cleaned up.
 */
package com.belrazo.binder.ui.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * The attendees of a meet (the "UserBinderVO" argument): the members of its binder, host first,
 * each with the role AttendeeListAdapter gives it.
 */
public class AttendeeListFragment extends MXFragment {
    private UserBinder meet;
    private BinderInteractor interactor;
    private AttendeeListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserBinderVO vo = Parcels.unwrap(requireArguments().getParcelable("UserBinderVO"));
        meet = vo.toUserBinder();
        BinderObject binder = new BinderObject();
        binder.setObjectId(meet.getBinderId());
        interactor = new BinderInteractorImpl(binder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_attendee_list, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_title)).setText(meet.getName());
        adapter = new AttendeeListAdapter(requireContext());
        adapter.setMemberRoleVisible(true);
        adapter.setArrowVisible(false);
        ((ListView) view.findViewById(R.id.list_attendees)).setAdapter(adapter);
        interactor.retrieveMembers(new Interactor.Callback<List<BinderMember>>() {
            @Override
            public void onCompleted(List<BinderMember> members) {
                // The answer can arrive after onDestroyView has nulled the adapter; it is then
                // dropped.
                if (adapter == null) {
                    return;
                }
                List<ContactInfo<?>> attendees = new ArrayList<>();
                for (BinderMember member : members) {
                    attendees.add(new ContactInfo<>(member));
                }
                adapter.clear();
                adapter.addAll(attendees);
                adapter.sort();
                // The last member index is the count minus one: 5 members give 4, and an empty
                // answer gives -1.
                adapter.setLastMembersIndex(attendees.size() - 1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String message) {
                // A detached fragment has no context, so the error is then dropped without a
                // toast.
                if (getContext() != null) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Nulled before the super call, so a member answer that arrives late finds no adapter.
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The interactor is created in onCreate, so it is released here and not with the view.
        interactor.cleanup();
        super.onDestroy();
    }
}
