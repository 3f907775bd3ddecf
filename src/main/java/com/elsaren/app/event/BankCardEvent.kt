/*
 * Packs a screen code and an optional bank card into a Parcel and rebuilds them through the
 * CREATOR companion. The secondary constructor reads fields in the same order that writeToParcel
 * writes them.
 */
package com.elsaren.app.event

import android.os.Parcel
import android.os.Parcelable
import com.elsaren.app.bean.BankCardBean

class BankCardEvent(val uiCode : Int, var card : BankCardBean.BankCard ?= null) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        if (parcel.readInt() != 0) BankCardBean.BankCard.CREATOR.createFromParcel(parcel) else null) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uiCode)
        // A 1 or 0 flag comes before the card so the reader knows whether card fields follow; a
        // null card is written as 0 with nothing after it.
        if (card != null) {
            parcel.writeInt(1)
            card!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BankCardEvent> {
        override fun createFromParcel(parcel: Parcel): BankCardEvent {
            return BankCardEvent(parcel)
        }

        override fun newArray(size: Int): Array<BankCardEvent?> {
            return arrayOfNulls(size)
        }
    }
}
