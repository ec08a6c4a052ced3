/*
 * Turns a layout resource id plus an inflated root view into the matching generated binding object
 * for the data binding framework. A static table first maps each known resource id to a small
 * private case number, and getDataBinder switches on that number. Each case then checks the root
 * view's tag against the one expected for that layout before constructing the binding. Layouts
 * missing from the table give null, and collectDependencies supplies a library mapper that can be
 * consulted alongside this one.
 */
package com.evrizo.mobile.android;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import databinding.AgentSelectDialogBinding;
import databinding.AgentItemBinding;
import app.dialpad.CallControlsBinding;
import app.dialpad.CallDiversionItemBinding;
import app.dialpad.ComhistListItemBinding;
import app.dialpad.ContactItemBindingImpl;
import app.dialpad.ContactsListPermissionItemBinding;
import app.dialpad.CreateEventBinding;
import app.dialpad.CtiCallBinding;
import app.dialpad.DialpadBinding;
import app.dialpad.EventDetailsBinding;
import app.dialpad.EventTitleItemBinding;
import app.dialpad.EventItemBinding;
import app.dialpad.FragmentEntryChipsBinding;
import app.dialpad.InCallBindingImpl;
import app.dialpad.MeetNowEventFragmentBinding;
import databinding.MeetingRecurrenceBinding;
import app.dialpad.ModalsBottomBarBinding;
import app.dialpad.ParticipantListItemBinding;
import app.dialpad.PickContactListItemBinding;
import app.dialpad.RecordingInfoBinding;
import app.dialpad.RoundedListFooterBinding;
import app.dialpad.UserActivityDataBindingBinding;
import app.dialpad.VoipActionbarBinding;
import app.dialpad.VoipCallRowBinding;
import app.dialpad.VoipConfCallRowBinding;
import app.dialpad.VoipConfHeaderListItem2Binding;
import app.dialpad.VoipConfHeaderListItemBinding;
import app.dialpad.VoipIncallBinding;
import bindings.VoipSearchBinding;
import app.dialpad.VoipSearchRowBinding;
import app.dialpad.VoipSecondCallRowBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Case numbers exist only inside this class and are keys for the switch below. Each must be
     * positive and unique, because a missing table entry reads back as 0 and two layouts sharing a
     * number would land in the same case. Their numeric order does not follow their declaration
     * order, so check every value when adding one.
     */
    private static final int LAYOUT_AGENTSELECTDIALOG = 1;
    private static final int LAYOUT_AGENTSELECTITEM = 2;
    private static final int LAYOUT_CALLDIVERSIONITEM = 3;
    private static final int LAYOUT_COMHISTLISTITEM = 5;
    private static final int LAYOUT_CONTACTITEMBINDING = 6;
    private static final int LAYOUT_CONTACTSLISTPERMISSIONITEM = 7;
    private static final int LAYOUT_CREATEEVENTFRAGMENT = 8;
    private static final int LAYOUT_CTICALLRECORDINGITEM = 9;
    private static final int LAYOUT_DIALPADBINDING = 27;
    private static final int LAYOUT_EVENTDETAILSFRAGMENT = 10;
    private static final int LAYOUT_EVENTITEMHEADER = 11;
    private static final int LAYOUT_EVENTITEMVIEW = 12;
    private static final int LAYOUT_FRAGMENTENTRYCHIPS = 13;
    private static final int LAYOUT_INCALLBINDING = 28;
    private static final int LAYOUT_MEETINGRECURRENCELAYOUT = 15;
    private static final int LAYOUT_MEETNOWEVENTFRAGMENT = 14;
    private static final int LAYOUT_MODALSBOTTOMBAR = 16;
    private static final int LAYOUT_PARTICIPANTLISTITEM = 17;
    private static final int LAYOUT_PICKCONTACTLISTITEM = 18;
    private static final int LAYOUT_RECORDINGINFOBINDING = 4;
    private static final int LAYOUT_ROUNDEDLISTFOOTER = 19;
    private static final int LAYOUT_USERACTIVITYDATABINDING = 20;
    private static final int LAYOUT_VOIPACTIONBAR = 21;
    private static final int LAYOUT_VOIPCALLROW = 22;
    private static final int LAYOUT_VOIPCONFCALLROW = 23;
    private static final int LAYOUT_VOIPCONFHEADERLISTITEM = 24;
    private static final int LAYOUT_VOIPCONFHEADERLISTITEM2 = 25;
    private static final int LAYOUT_VOIPCONTROL = 26;
    private static final int LAYOUT_VOIPINCALL = 29;
    private static final int LAYOUT_VOIPSEARCH = 30;
    private static final int LAYOUT_VOIPSEARCHROW = 31;
    private static final int LAYOUT_VOIPSECONDCALLROW = 32;

    /**
     * Maps layout resource ids to the private case numbers; 32 is the initial capacity and matches
     * the entry count below, though SparseIntArray grows if more are added.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(32);

    static {
        // Runs once at class load, so the table is filled before any getDataBinder call can read
        // it.
        layoutIds.put(R.layout.agent_select_dialog, LAYOUT_AGENTSELECTDIALOG);
        layoutIds.put(R.layout.agent_select_item, LAYOUT_AGENTSELECTITEM);
        layoutIds.put(R.layout.call_diversion_item, LAYOUT_CALLDIVERSIONITEM);
        // call_recording_item maps to case 4, whose constant is LAYOUT_RECORDINGINFOBINDING; its
        // case builds a RecordingInfoBinding.
        layoutIds.put(R.layout.call_recording_item, LAYOUT_RECORDINGINFOBINDING);
        layoutIds.put(R.layout.comhist_list_item, LAYOUT_COMHISTLISTITEM);
        layoutIds.put(R.layout.contacts_list_item_rx2, LAYOUT_CONTACTITEMBINDING);
        layoutIds.put(R.layout.contacts_list_permission_item, LAYOUT_CONTACTSLISTPERMISSIONITEM);
        layoutIds.put(R.layout.create_event_fragment, LAYOUT_CREATEEVENTFRAGMENT);
        layoutIds.put(R.layout.cti_call_recording_item, LAYOUT_CTICALLRECORDINGITEM);
        layoutIds.put(R.layout.event_details_fragment, LAYOUT_EVENTDETAILSFRAGMENT);
        layoutIds.put(R.layout.event_item_header, LAYOUT_EVENTITEMHEADER);
        layoutIds.put(R.layout.event_item_view, LAYOUT_EVENTITEMVIEW);
        layoutIds.put(R.layout.fragment_entry_chips, LAYOUT_FRAGMENTENTRYCHIPS);
        layoutIds.put(R.layout.meet_now_event_fragment, LAYOUT_MEETNOWEVENTFRAGMENT);
        layoutIds.put(R.layout.meeting_recurrence_layout, LAYOUT_MEETINGRECURRENCELAYOUT);
        layoutIds.put(R.layout.modals_bottom_bar, LAYOUT_MODALSBOTTOMBAR);
        layoutIds.put(R.layout.participant_list_item, LAYOUT_PARTICIPANTLISTITEM);
        layoutIds.put(R.layout.pick_contact_list_item, LAYOUT_PICKCONTACTLISTITEM);
        layoutIds.put(R.layout.rounded_list_footer, LAYOUT_ROUNDEDLISTFOOTER);
        layoutIds.put(R.layout.user_activity_data_binding, LAYOUT_USERACTIVITYDATABINDING);
        layoutIds.put(R.layout.voip_actionbar, LAYOUT_VOIPACTIONBAR);
        layoutIds.put(R.layout.voip_call_row, LAYOUT_VOIPCALLROW);
        layoutIds.put(R.layout.voip_conf_call_row, LAYOUT_VOIPCONFCALLROW);
        layoutIds.put(R.layout.voip_conf_header_list_item, LAYOUT_VOIPCONFHEADERLISTITEM);
        layoutIds.put(R.layout.voip_conf_header_list_item_2, LAYOUT_VOIPCONFHEADERLISTITEM2);
        layoutIds.put(R.layout.voip_control, LAYOUT_VOIPCONTROL);
        // voip_dialer maps to case 27, which builds a DialpadBinding.
        layoutIds.put(R.layout.voip_dialer, LAYOUT_DIALPADBINDING);
        // voip_dialpad maps to case 28, which builds an InCallBindingImpl.
        layoutIds.put(R.layout.voip_dialpad, LAYOUT_INCALLBINDING);
        layoutIds.put(R.layout.voip_incall, LAYOUT_VOIPINCALL);
        layoutIds.put(R.layout.voip_search, LAYOUT_VOIPSEARCH);
        layoutIds.put(R.layout.voip_search_row, LAYOUT_VOIPSEARCHROW);
        layoutIds.put(R.layout.voip_second_call_row, LAYOUT_VOIPSECONDCALLROW);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Sized for exactly one entry, the single dependency added below.
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // The data binding library's base adapters mapper is returned as a dependency, so layouts
        // this mapper does not list can still be resolved through it.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an unknown key, which the check below reads as "not one
        // of this mapper's layouts".
        int localizedLayoutId = layoutIds.get(layoutId);
        // Only positive values are valid case numbers; anything else skips straight to the null
        // return.
        if (localizedLayoutId > 0) {
            // The root tag identifies which layout was actually inflated and is compared per case
            // against the expected string.
            final Object tag = view.getTag();
            // A root with no tag cannot be verified, so the call fails here before any case is
            // chosen rather than returning a binding for an unchecked view.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Trace for R.layout.voip_dialer: the table gives 27, case LAYOUT_DIALPADBINDING
            // matches, the tag must equal "layout/voip_dialer_0", and a DialpadBinding is
            // returned. Any other tag throws an IllegalArgumentException naming the received tag.
            switch (localizedLayoutId) {
                case LAYOUT_AGENTSELECTDIALOG: {
                    // Each case compares with "literal".equals(tag), so the tag object can be of
                    // any type; anything that is not an equal String is rejected.
                    if ("layout/agent_select_dialog_0".equals(tag)) {
                        return new AgentSelectDialogBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for agent_select_dialog is invalid. Received: " + tag);
                }
                case LAYOUT_AGENTSELECTITEM: {
                    if ("layout/agent_select_item_0".equals(tag)) {
                        // AgentItemBinding is imported from the databinding package, not
                        // app.dialpad as most others are.
                        return new AgentItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for agent_select_item is invalid. Received: " + tag);
                }
                case LAYOUT_CALLDIVERSIONITEM: {
                    if ("layout/call_diversion_item_0".equals(tag)) {
                        return new CallDiversionItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for call_diversion_item is invalid. Received: " + tag);
                }
                case LAYOUT_RECORDINGINFOBINDING: {
                    // The tag checked is the layout name call_recording_item, while the binding
                    // built is RecordingInfoBinding; the error message uses the layout name.
                    if ("layout/call_recording_item_0".equals(tag)) {
                        return new RecordingInfoBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for call_recording_item is invalid. Received: " + tag);
                }
                case LAYOUT_COMHISTLISTITEM: {
                    if ("layout/comhist_list_item_0".equals(tag)) {
                        return new ComhistListItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for comhist_list_item is invalid. Received: " + tag);
                }
                case LAYOUT_CONTACTITEMBINDING: {
                    // The expected tag carries the layout name contacts_list_item_rx2 plus the _0
                    // suffix, and the result is a ContactItemBindingImpl.
                    if ("layout/contacts_list_item_rx2_0".equals(tag)) {
                        return new ContactItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for contacts_list_item_rx2 is invalid. Received: " + tag);
                }
                case LAYOUT_CONTACTSLISTPERMISSIONITEM: {
                    if ("layout/contacts_list_permission_item_0".equals(tag)) {
                        return new ContactsListPermissionItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for contacts_list_permission_item is invalid. Received: " + tag);
                }
                case LAYOUT_CREATEEVENTFRAGMENT: {
                    if ("layout/create_event_fragment_0".equals(tag)) {
                        return new CreateEventBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for create_event_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_CTICALLRECORDINGITEM: {
                    if ("layout/cti_call_recording_item_0".equals(tag)) {
                        return new CtiCallBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for cti_call_recording_item is invalid. Received: " + tag);
                }
                case LAYOUT_EVENTDETAILSFRAGMENT: {
                    if ("layout/event_details_fragment_0".equals(tag)) {
                        return new EventDetailsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for event_details_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_EVENTITEMHEADER: {
                    if ("layout/event_item_header_0".equals(tag)) {
                        return new EventTitleItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for event_item_header is invalid. Received: " + tag);
                }
                case LAYOUT_EVENTITEMVIEW: {
                    if ("layout/event_item_view_0".equals(tag)) {
                        return new EventItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for event_item_view is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTENTRYCHIPS: {
                    if ("layout/fragment_entry_chips_0".equals(tag)) {
                        return new FragmentEntryChipsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_entry_chips is invalid. Received: " + tag);
                }
                // Case 14 comes before case 15 here, following the layout name order in the table
                // rather than the numeric order of the constants.
                case LAYOUT_MEETNOWEVENTFRAGMENT: {
                    if ("layout/meet_now_event_fragment_0".equals(tag)) {
                        return new MeetNowEventFragmentBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for meet_now_event_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_MEETINGRECURRENCELAYOUT: {
                    if ("layout/meeting_recurrence_layout_0".equals(tag)) {
                        return new MeetingRecurrenceBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for meeting_recurrence_layout is invalid. Received: " + tag);
                }
                case LAYOUT_MODALSBOTTOMBAR: {
                    if ("layout/modals_bottom_bar_0".equals(tag)) {
                        return new ModalsBottomBarBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for modals_bottom_bar is invalid. Received: " + tag);
                }
                case LAYOUT_PARTICIPANTLISTITEM: {
                    if ("layout/participant_list_item_0".equals(tag)) {
                        return new ParticipantListItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for participant_list_item is invalid. Received: " + tag);
                }
                case LAYOUT_PICKCONTACTLISTITEM: {
                    if ("layout/pick_contact_list_item_0".equals(tag)) {
                        return new PickContactListItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for pick_contact_list_item is invalid. Received: " + tag);
                }
                case LAYOUT_ROUNDEDLISTFOOTER: {
                    if ("layout/rounded_list_footer_0".equals(tag)) {
                        return new RoundedListFooterBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for rounded_list_footer is invalid. Received: " + tag);
                }
                case LAYOUT_USERACTIVITYDATABINDING: {
                    if ("layout/user_activity_data_binding_0".equals(tag)) {
                        return new UserActivityDataBindingBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for user_activity_data_binding is invalid. Received: " + tag);
                }
                case LAYOUT_VOIPACTIONBAR: {
                    if ("layout/voip_actionbar_0".equals(tag)) {
                        return new VoipActionbarBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for voip_actionbar is invalid. Received: " + tag);
                }
                case LAYOUT_VOIPCALLROW: {
                    if ("layout/voip_call_row_0".equals(tag)) {
                        return new VoipCallRowBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for voip_call_row is invalid. Received: " + tag);
                }
                case LAYOUT_VOIPCONFCALLROW: {
                    if ("layout/voip_conf_call_row_0".equals(tag)) {
                        return new VoipConfCallRowBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for voip_conf_call_row is invalid. Received: " + tag);
                }
                case LAYOUT_VOIPCONFHEADERLISTITEM: {
                    if ("layout/voip_conf_header_list_item_0".equals(tag)) {
                        return new VoipConfHeaderListItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for voip_conf_header_list_item is invalid. Received: " + tag);
                }
                // The _2 in this layout's name sits before the _0 suffix, so the expected tag is
                // "layout/voip_conf_header_list_item_2_0".
                case LAYOUT_VOIPCONFHEADERLISTITEM2: {
                    if ("layout/voip_conf_header_list_item_2_0".equals(tag)) {
                        return new VoipConfHeaderListItem2Binding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for voip_conf_header_list_item_2 is invalid. Received: " + tag);
                }
                // voip_control is bound to CallControlsBinding, whose name does not follow the
                // layout name.
                case LAYOUT_VOIPCONTROL: {
                    if ("layout/voip_control_0".equals(tag)) {
                        return new CallControlsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for voip_control is invalid. Received: " + tag);
                }
                // Cases 27 and 28 sit after case 26 even though their layouts were added later in
                // the table; the switch matches by value, so their position here has no effect.
                case LAYOUT_DIALPADBINDING: {
                    if ("layout/voip_dialer_0".equals(tag)) {
                        return new DialpadBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for voip_dialer is invalid. Received: " + tag);
                }
                case LAYOUT_INCALLBINDING: {
                    // The layout voip_dialpad yields an InCallBindingImpl, while the layout
                    // voip_dialer in the case above yields a DialpadBinding.
                    if ("layout/voip_dialpad_0".equals(tag)) {
                        return new InCallBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for voip_dialpad is invalid. Received: " + tag);
                }
                case LAYOUT_VOIPINCALL: {
                    if ("layout/voip_incall_0".equals(tag)) {
                        return new VoipIncallBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for voip_incall is invalid. Received: " + tag);
                }
                case LAYOUT_VOIPSEARCH: {
                    // VoipSearchBinding comes from the bindings package.
                    if ("layout/voip_search_0".equals(tag)) {
                        return new VoipSearchBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for voip_search is invalid. Received: " + tag);
                }
                case LAYOUT_VOIPSEARCHROW: {
                    if ("layout/voip_search_row_0".equals(tag)) {
                        return new VoipSearchRowBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for voip_search_row is invalid. Received: " + tag);
                }
                case LAYOUT_VOIPSECONDCALLROW: {
                    if ("layout/voip_second_call_row_0".equals(tag)) {
                        return new VoipSecondCallRowBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for voip_second_call_row is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the resource id is not in the table, which leaves the layout for
        // another mapper to handle.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before the table lookup, so views[0] below is read
        // only when at least one view exists.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /** The layout of a binding tag such as "layout/voip_call_row_0"; 0 for a layout this mapper doesn't bind. */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return 0;
        }
        try {
            int layoutId = R.layout.class.getField(tag.substring(7, tag.length() - 2)).getInt(null);
            return layoutIds.get(layoutId) > 0 ? layoutId : 0;
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    /** The bindable property name of a BR id; only "_all" (0) is known here. */
    @Override
    public String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
