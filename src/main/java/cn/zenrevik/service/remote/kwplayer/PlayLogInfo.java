package cn.zenrevik.service.remote.kwplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the play log reports of the current song: its bitrate and format, whether it came from a
 * finished download, and the average download speed.
 */
public class PlayLogInfo implements Parcelable {
	public int bitrate;
	public String format;
	public boolean download;
	public int averageSpeed;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(bitrate);
		dest.writeString(format);
		dest.writeInt(download ? 1 : 0);
		dest.writeInt(averageSpeed);
	}

	public static final Parcelable.Creator<PlayLogInfo> CREATOR = new Parcelable.Creator<PlayLogInfo>() {
		@Override
		public PlayLogInfo createFromParcel(Parcel in) {
			PlayLogInfo info = new PlayLogInfo();
			info.bitrate = in.readInt();
			info.format = in.readString();
			info.download = in.readInt() != 0;
			info.averageSpeed = in.readInt();
			return info;
		}

		@Override
		public PlayLogInfo[] newArray(int size) {
			return new PlayLogInfo[size];
		}
	};
}
