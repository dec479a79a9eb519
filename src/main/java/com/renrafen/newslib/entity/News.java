package com.renrafen.newslib.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One news article of the feed. behot_time is in seconds; cover_mode 1, 2 or 3 shows the first
 * cover image; important_level 1 is breaking news and 2 big news.
 */
public class News implements Parcelable {
    public int sourceId;
    public String title;
    public String desc;
    public String article_url;
    public List<CoverImage> cover_image_list;
    public int cover_mode;
    public long behot_time;
    public int important_level;
    public UserInfo user_info;

    public News() {
    }

    protected News(Parcel in) {
        sourceId = in.readInt();
        title = in.readString();
        desc = in.readString();
        article_url = in.readString();
        cover_image_list = in.createTypedArrayList(CoverImage.CREATOR);
        cover_mode = in.readInt();
        behot_time = in.readLong();
        important_level = in.readInt();
        user_info = in.readParcelable(UserInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sourceId);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(article_url);
        dest.writeTypedList(cover_image_list);
        dest.writeInt(cover_mode);
        dest.writeLong(behot_time);
        dest.writeInt(important_level);
        dest.writeParcelable(user_info, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    /** A cover image of the article. */
    public static class CoverImage implements Parcelable {
        public String url;

        public CoverImage() {
        }

        protected CoverImage(Parcel in) {
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CoverImage> CREATOR = new Creator<CoverImage>() {
            @Override
            public CoverImage createFromParcel(Parcel in) {
                return new CoverImage(in);
            }

            @Override
            public CoverImage[] newArray(int size) {
                return new CoverImage[size];
            }
        };
    }

    /** Who published the article: a name and an avatar (a URL, or a drawable's name). */
    public static class UserInfo implements Parcelable {
        public String name;
        public String avatar_url;

        public UserInfo() {
        }

        protected UserInfo(Parcel in) {
            name = in.readString();
            avatar_url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(avatar_url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
            @Override
            public UserInfo createFromParcel(Parcel in) {
                return new UserInfo(in);
            }

            @Override
            public UserInfo[] newArray(int size) {
                return new UserInfo[size];
            }
        };
    }
}
