/*
 * Turns an event with an integer code and an optional address into a parcel, writing the code,
 * then a flag of 1 or 0 for whether an address follows, then the address itself.
 */
package com.fensator.app.event

import android.os.Parcel
import android.os.Parcelable
import com.fensator.app.bean.Address

class AddressEvent(val code:Int, var address: Address? = null):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(code)
            if(address!=null){
                writeInt(1)
                address!!.writeToParcel(parcel,0)
            }else writeInt(0)
        }
    }

    companion object CREATOR: Parcelable.Creator<AddressEvent>{
        override fun createFromParcel(parcel: Parcel):AddressEvent{
            return with(parcel){
                // Reads in the same order as written: the code, then the flag; a flag of 0 gives a
                // null address, and any other value reads the address from the same parcel.
                AddressEvent(readInt(), if(readInt()==0) null else Address.CREATOR.createFromParcel(parcel))
            }
        }

        override fun newArray(size: Int): Array<AddressEvent?> {
            return arrayOfNulls(size)
        }
    }

}
