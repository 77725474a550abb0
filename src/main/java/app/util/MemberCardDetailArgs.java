package app.util;

import android.os.Bundle;

import com.braroza.cinema.vn.entity.CardMemberItem;

/**
 * Arguments of the member card detail screen, as MemberCardDirections.actionToMemberCardDetail
 * puts them: the card under "memberItem" (required).
 */
public class MemberCardDetailArgs {

    public CardMemberItem memberItem;

    public static MemberCardDetailArgs fromBundle(Bundle bundle) {
        MemberCardDetailArgs args = new MemberCardDetailArgs();
        // The class loader must be set before get() so that CardMemberItem can be restored.
        bundle.setClassLoader(MemberCardDetailArgs.class.getClassLoader());
        // Only a missing key throws. A key present with a null value gives a null card.
        if (!bundle.containsKey("memberItem")) {
            throw new IllegalArgumentException("Required argument \"memberItem\" is missing and does not have an android:defaultValue");
        }
        // A value of another type stored under the key fails here with a ClassCastException.
        args.memberItem = (CardMemberItem) bundle.get("memberItem");
        return args;
    }

    public CardMemberItem getMemberItem() {
        return memberItem;
    }
}
