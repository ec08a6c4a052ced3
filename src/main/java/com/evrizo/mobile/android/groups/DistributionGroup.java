/*
 * A distribution (ACD) group as the groups server describes it: its id, domain and name, and its
 * agents, each logged in to the group or not. Parcelable so screens can pass groups and agents
 * along.
 */
package com.evrizo.mobile.android.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Gson fills a group from the server's id, domain, name and agents keys. The Parcel constructor
 * and writeToParcel carry the same four fields in the same order, with agents as a typed list read
 * back through AgentDTO.CREATOR. getAgents never returns null, so callers and writeToParcel can
 * iterate it even when the JSON had no agents.
 */
public class DistributionGroup implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("domain")
    private String domain;
    @SerializedName("name")
    private String name;
    @SerializedName("agents")
    private List<AgentDTO> agents = new ArrayList<>();

    public DistributionGroup() {
    }

    /**
     * Reads in exactly the order writeToParcel writes (int, string, string, typed list); changing
     * one side without the other shifts every later field.
     */
    protected DistributionGroup(Parcel in) {
        id = in.readInt();
        domain = in.readString();
        name = in.readString();
        agents = in.createTypedArrayList(AgentDTO.CREATOR);
    }

    public int getId() {
        return id;
    }

    public String getDomain() {
        return domain;
    }

    public String getName() {
        return name;
    }

    public List<AgentDTO> getAgents() {
        // A null agents field yields a fresh empty list, so adding to the returned list does not
        // change the group in that case.
        return agents != null ? agents : new ArrayList<>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(domain);
        dest.writeString(name);
        // Written through getAgents so a null field goes out as an empty list and the reader's
        // createTypedArrayList stays aligned.
        dest.writeTypedList(getAgents());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DistributionGroup> CREATOR = new Creator<DistributionGroup>() {
        @Override
        public DistributionGroup createFromParcel(Parcel in) {
            return new DistributionGroup(in);
        }

        @Override
        public DistributionGroup[] newArray(int size) {
            return new DistributionGroup[size];
        }
    };

    /** One agent of a group; two agents are equal when every field is. */
    public static class AgentDTO implements Parcelable {
        @SerializedName("id")
        private String id;
        @SerializedName("firstName")
        private String firstName;
        @SerializedName("lastName")
        private String lastName;
        @SerializedName("loggedIn")
        private boolean loggedIn;

        public AgentDTO() {
        }

        protected AgentDTO(Parcel in) {
            id = in.readString();
            firstName = in.readString();
            lastName = in.readString();
            // The boolean travels as an int: writeToParcel writes 1 or 0, and any non-zero value
            // reads back as true.
            loggedIn = in.readInt() != 0;
        }

        public String getId() {
            return id;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public boolean isLoggedIn() {
            return loggedIn;
        }

        /** First and last name, whichever are known; the id when neither is. */
        public String getDisplayName() {
            // Example: firstName "Ann" and lastName null give "Ann " trimmed to "Ann"; both null
            // give " " trimmed to "", so the id is returned instead, which may itself be null.
            String name = ((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "")).trim();
            return name.isEmpty() ? id : name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof AgentDTO)) {
                return false;
            }
            AgentDTO other = (AgentDTO) o;
            // Null-safe comparison of all four fields, matching the fields hashCode uses, so equal
            // agents also hash equally in sets and maps.
            return loggedIn == other.loggedIn && Objects.equals(id, other.id)
                    && Objects.equals(firstName, other.firstName) && Objects.equals(lastName, other.lastName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, firstName, lastName, loggedIn);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order as the Parcel constructor reads: id, first name, last name, then
            // loggedIn.
            dest.writeString(id);
            dest.writeString(firstName);
            dest.writeString(lastName);
            dest.writeInt(loggedIn ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AgentDTO> CREATOR = new Creator<AgentDTO>() {
            @Override
            public AgentDTO createFromParcel(Parcel in) {
                return new AgentDTO(in);
            }

            @Override
            public AgentDTO[] newArray(int size) {
                return new AgentDTO[size];
            }
        };
    }
}
