/*
 * Holds one account's profile: the login screens fill it from the server's login and user-info
 * JSON with Gson, and it can travel between Android components through Parcelable. writeToParcel
 * and the Parcel constructor form a pair that must stay in step: writeToParcel writes 25 fields in
 * a fixed order (23 strings and the ints auth and age), and the constructor reads them back in
 * that same order. CREATOR is the hook the framework uses to rebuild an instance or an array from
 * a Parcel.
 */
package com.torreren.safeness.model.user;

import android.os.Parcel;
import android.os.Parcelable;

public class UserModel implements Parcelable {

    public String nickname;
    public String username;
    public String token;                                         //登录令牌
    public String status;                                        //账户状态
    public String userId;                                        //用户编号
    public String password;                                      //密码

    public int auth;                                             //认证
    public String realName;                                      //实名
    public String gender;                                        //性别
    public String birthdate;                                     //出生日期
    public String identityCard;                                  //身份证
    public String email;                                         //邮箱
    public String address;                                       //地址
    public String qq;                                            //QQ
    public String wechat;                                        //微信
    public int age;
    public String remark2;
    public String remark3;
    public String department;                                    //部门
    public String empNo;
    public String userType;
    public String company;                                       //公司
    public String levelName;                                     //志愿者等级
    public String points;                                        //志愿分数
    public String headPortrait;                                  //头像
    public double longitude;                                     //当前位置, not parcelled
    /**
     * Like longitude, latitude is not written by writeToParcel, so an instance rebuilt from a
     * Parcel has 0.0 here whatever the sender held.
     */
    public double latitude;

    /**
     * Gson.fromJson in the login and register screens uses this no-arg constructor and then sets
     * each field whose name matches a JSON key; keys with no matching field are ignored and the
     * field keeps its default.
     */
    public UserModel() {
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns 0 because only strings and ints are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nickname);
        dest.writeString(this.username);
        dest.writeString(this.token);
        dest.writeString(this.status);
        dest.writeString(this.userId);
        dest.writeString(this.password);

        dest.writeInt(this.auth);
        dest.writeString(this.realName);
        dest.writeString(this.gender);
        dest.writeString(this.birthdate);
        dest.writeString(this.identityCard);
        dest.writeString(this.email);
        dest.writeString(this.address);
        dest.writeString(this.qq);
        dest.writeString(this.wechat);
        dest.writeInt(this.age);
        dest.writeString(this.remark2);
        dest.writeString(this.remark3);
        dest.writeString(this.department);
        dest.writeString(this.empNo);
        dest.writeString(this.userType);
        dest.writeString(this.company);
        dest.writeString(this.levelName);
        dest.writeString(this.points);
        dest.writeString(this.headPortrait);
    }

    /**
     * Reads each field in exactly the order writeToParcel wrote it, so auth comes seventh and age
     * sixteenth. CREATOR calls this constructor; it is not used for the Gson path.
     */
    protected UserModel(Parcel in) {
        this.nickname = in.readString();
        this.username = in.readString();
        this.token = in.readString();
        this.status = in.readString();
        this.userId = in.readString();
        this.password = in.readString();

        this.auth = in.readInt();
        this.realName = in.readString();
        this.gender = in.readString();
        this.birthdate = in.readString();
        this.identityCard = in.readString();
        this.email = in.readString();
        this.address = in.readString();
        this.qq = in.readString();
        this.wechat = in.readString();
        this.age = in.readInt();
        this.remark2 = in.readString();
        this.remark3 = in.readString();
        this.department = in.readString();
        this.empNo = in.readString();
        this.userType = in.readString();
        this.company = in.readString();
        this.levelName = in.readString();
        this.points = in.readString();
        this.headPortrait = in.readString();
    }

    /**
     * Parcelable requires this static field; createFromParcel delegates to the Parcel constructor,
     * and newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel source) {
            return new UserModel(source);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };
}
