// Stands in for the missing chat SDK: which members of a room a query returns.
package org.gallarel.android.sdk.api.session.room.members

import org.gallarel.android.sdk.api.query.QueryStringValue
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomMemberSummary

data class RoomMemberQueryParams(
    val userId: QueryStringValue,
    val memberships: List<Membership>,
    val displayName: QueryStringValue,
    val excludeSelf: Boolean,
    val avatarUrl: QueryStringValue,
) {
    internal fun matches(member: RoomMemberSummary, myUserId: String) =
        userId.matches(member.userId) && member.membership in memberships && displayName.matches(member.displayName) &&
            !(excludeSelf && member.userId == myUserId) && avatarUrl.matches(member.avatarUrl)
}
