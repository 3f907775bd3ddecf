/*
 * Response listing bank cards; each card travels through a Parcel as six nullable strings in one
 * fixed order.
 */
package com.elsaren.app.bean

import android.os.Parcel
import android.os.Parcelable

import com.base.library.bean.BaseBean

class BankCardBean : BaseBean() {
    var data: List<BankCard>? = null
        private set

    class BankCard(val cardId: String? = null,
                   val bank: String? = null,
                   val bankLogo: String? = null,
                   val bankCode: String? = null,
                   val userTel: String? = null,
                   val userName: String? = null) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Write order must match the read order in createFromParcel; swapping either side moves
         * values into the wrong fields.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cardId)
            parcel.writeString(bank)
            parcel.writeString(bankLogo)
            parcel.writeString(bankCode)
            parcel.writeString(userTel)
            parcel.writeString(userName)
        }

        class Creator : Parcelable.Creator<BankCard> {
            override fun createFromParcel(parcel: Parcel): BankCard {
                // Arguments follow constructor order, so the n-th string read fills the n-th
                // written field.
                return BankCard(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<BankCard?> {
                return arrayOfNulls(size)
            }

        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is where Android looks it up.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<BankCard> = Creator()
        }
    }
}
