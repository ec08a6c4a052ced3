/*
 * Wraps a SignatureFile as an SDK sign file. The constructor reads the signees, current signee,
 * creator, overall status and decline details once and keeps them in final fields, so the getters
 * return that snapshot rather than re-reading the entity. Per-user queries look the user up among
 * the ordered signees by unique ID and org ID. Parcelling keeps only the file's ID and object ID,
 * and unparcelling builds a new SignatureFile from them and runs the same constructor.
 */
package com.belrazo.sdk.chat.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.sdk.chat.model.SignFile;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.sdk.common.model.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SignFileImpl extends FileImpl implements SignFile {
    private final SignatureFile signatureFile;
    private final User owner;
    private final List<User> allSignees;
    private final User currentSignee;
    private final SignFileState state;
    private final String declineReason;
    private final long declineTime;

    /**
     * The field is assigned before buildAllSignees and the decline lookups run, because they read
     * signatureFile rather than the parameter.
     */
    public SignFileImpl(final SignatureFile signatureFile) {
        super(signatureFile);
        this.signatureFile = signatureFile;
        this.allSignees = buildAllSignees();
        this.currentSignee = toUser(signatureFile.getCurrentSignee());
        this.owner = new UserImpl(signatureFile.getCreator());
        this.state = SignFileState.valueOf(signatureFile.getSignStatus());
        this.declineReason = findDeclineReason();
        this.declineTime = findDeclineTime();
    }

    @Override
    public List<User> getAllSignees() {
        return this.allSignees;
    }

    @Override
    public User getCurrentSignee() {
        return this.currentSignee;
    }

    @Override
    public String getDeclineReason() {
        return this.declineReason;
    }

    @Override
    public long getDeclineTime() {
        return this.declineTime;
    }

    /**
     * Throws IllegalArgumentException for a user who is not a signee, rather than returning a
     * default state.
     */
    @Override
    public FileSigneeState getStateForSignee(final User user) {
        BinderSignee signee = this.findSignee(user);
        if (signee == null) {
            throw new IllegalArgumentException("User[UniqueId=" + user.getUniqueId()
                                               + ", OrgId=" + user.getOrgId() + "] is not signee!");
        } else {
            return FileSigneeState.valueOf(signee.getStatus());
        }
    }

    @Override
    public long getUpdatedTimeForSignee(final User user) {
        BinderSignee signee = this.findSignee(user);
        if (signee == null) {
            throw new IllegalArgumentException("User[UniqueId=" + user.getUniqueId()
                                               + ", OrgId=" + user.getOrgId() + "] is not signee!");
        } else {
            return signee.getUpdatedTime();
        }
    }

    @Override
    public User getOwner() {
        return owner;
    }

    @Override
    public SignFileState getState() {
        return this.state;
    }

    public SignatureFile getSignatureFile() {
        return signatureFile;
    }

    private List<User> buildAllSignees() {
        List<User> users = new ArrayList<>();
        List<BinderSignee> signees = signatureFile.getOrderedSignees();
        for (BinderSignee signee : signees) {
            users.add(toUser(signee));
        }
        return users;
    }

    /**
     * Matches on unique ID, then on org ID: a match needs either both org IDs empty or null, or a
     * non-empty user org equal to the actor's. For example, user u1 with org o1 matches actor
     * u1/o1 but not u1 with no org. The first match in signing order wins, and null means no
     * match.
     */
    private BinderSignee findSignee(final User user) {
        List<BinderSignee> signees = this.signatureFile.getOrderedSignees();
        final String uOrgId = user.getOrgId();
        Iterator iterator = signees.iterator();

        while (iterator.hasNext()) {
            BinderSignee signee = (BinderSignee) iterator.next();
            final UserObject actor = signee.getActor();
            final String oOrgId = actor.getOrgId();
            String oUniqId = actor.getUniqueId();
            if (oUniqId.equals(user.getUniqueId())) {
                if (StringUtils.isEmpty(uOrgId) && StringUtils.isEmpty(oOrgId)) {
                    return signee;
                }

                if (!StringUtils.isEmpty(uOrgId) && uOrgId.equals(oOrgId)) {
                    return signee;
                }
            }
        }

        return null;
    }

    private User toUser(final BinderSignee signee) {
        return signee == null ? null : new UserImpl(signee.getActor());
    }

    /**
     * Empty string, not null, when no declined signee is found.
     */
    private String findDeclineReason() {
        BinderSignee declinedSignee = findDeclinedSignee();
        if (declinedSignee != null) {
            return declinedSignee.getDeclineReason();
        }
        return StringUtils.EMPTY;
    }
    /**
     * Returns the first ordered signee whose status is 3; both decline lookups call it, so the
     * reason and time always come from the same signee.
     */
    private BinderSignee findDeclinedSignee() {
        for (BinderSignee binderSignee : signatureFile.getOrderedSignees()) {
            if (binderSignee.getStatus() == 3) {
                return binderSignee;
            }
        }
        return null;
    }
    /**
     * -1 marks that no signee has status 3; otherwise it is that signee's updated time.
     */
    private long findDeclineTime() {
        BinderSignee declinedSignee = findDeclinedSignee();
        if (declinedSignee != null) {
            return declinedSignee.getUpdatedTime();
        }
        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the ID and object ID are written, in this order, and createFromParcel must read them in
     * the same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(signatureFile.getId());
        parcel.writeString(signatureFile.getObjectId());
    }

    public static final Parcelable.Creator<SignFileImpl> CREATOR = new Parcelable.Creator<SignFileImpl>() {
        // Rebuilds from a bare SignatureFile holding just the two IDs, so the constructor's
        // signee, creator and status reads work from that new object rather than from the one that
        // was parcelled.
        @Override
        public SignFileImpl createFromParcel(Parcel in) {
            String id = in.readString();
            String objectID = in.readString();
            SignatureFile binderFile = new SignatureFile();
            binderFile.setId(id);
            binderFile.setObjectId(objectID);
            return new SignFileImpl(binderFile);
        }

        @Override
        public SignFileImpl[] newArray(int size) {
            return new SignFileImpl[size];
        }
    };
}
