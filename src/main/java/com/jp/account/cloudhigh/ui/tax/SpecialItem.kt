package com.jp.account.cloudhigh.ui.tax

import android.os.Parcel
import android.os.Parcelable

/**
 * One special additional deduction: its name and its monthly amount in yuan. isCheck marks the
 * items the user picked.
 */
class SpecialItem(var name: String, var amount: Int, var isCheck: Boolean) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readInt(), parcel.readInt() == 1)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(amount)
        parcel.writeInt(if (isCheck) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SpecialItem> {
        override fun createFromParcel(parcel: Parcel): SpecialItem {
            return SpecialItem(parcel)
        }

        override fun newArray(size: Int): Array<SpecialItem?> {
            return arrayOfNulls(size)
        }
    }
}
