/*
 * Stores profile data as public mutable fields that are also reachable through get/set pairs, so
 * direct field access and the accessors read and write the same state. clone gives a
 * field-by-field copy that can serve as a snapshot. compareTo checks a second instance against
 * this one and reports whether any of the compared fields differ. Strings may be null or empty,
 * and ints are stored as given with no range check.
 */
package com.briletix.teacher.bean;

import android.text.TextUtils;

public class PersonalInfosBean implements Cloneable {
    public String mHeadPicUrlStr;
    public String mRealNameStr;
    public int mGenderInt;
    public int mIdentityInt;
    public int mTeachingYearInt;
    public String mEducationBgStr;
    public String mGraduateStr;
    public String mMajorStr;
    public String mIntroductionStr;
    public int mAchievementInt;
    public int mExperienceInt;
    public int mPhotosInt;
    public int mTeachMethodInt;

    public String getmHeadPicUrlStr() {
        return mHeadPicUrlStr;
    }

    public void setmHeadPicUrlStr(String mHeadPicUrlStr) {
        this.mHeadPicUrlStr = mHeadPicUrlStr;
    }

    public String getmRealNameStr() {
        return mRealNameStr;
    }

    public void setmRealNameStr(String mRealNameStr) {
        this.mRealNameStr = mRealNameStr;
    }

    public int getmGenderInt() {
        return mGenderInt;
    }

    public void setmGenderInt(int mGenderInt) {
        this.mGenderInt = mGenderInt;
    }

    public int getmIdentityInt() {
        return mIdentityInt;
    }

    public void setmIdentityInt(int mIdentityInt) {
        this.mIdentityInt = mIdentityInt;
    }

    public int getmTeachingYearInt() {
        return mTeachingYearInt;
    }

    public void setmTeachingYearInt(int mTeachingYearInt) {
        this.mTeachingYearInt = mTeachingYearInt;
    }

    public String getmEducationBgStr() {
        return mEducationBgStr;
    }

    public void setmEducationBgStr(String mEducationBgStr) {
        this.mEducationBgStr = mEducationBgStr;
    }

    public String getmGraduateStr() {
        return mGraduateStr;
    }

    public void setmGraduateStr(String mGraduateStr) {
        this.mGraduateStr = mGraduateStr;
    }

    public String getmMajorStr() {
        return mMajorStr;
    }

    public void setmMajorStr(String mMajorStr) {
        this.mMajorStr = mMajorStr;
    }

    public String getmIntroductionStr() {
        return mIntroductionStr;
    }

    public void setmIntroductionStr(String mIntroducationStr) {
        this.mIntroductionStr = mIntroducationStr;
    }

    public int getmAchievementInt() {
        return mAchievementInt;
    }

    public void setmAchievementInt(int mAchievementInt) {
        this.mAchievementInt = mAchievementInt;
    }

    public int getmExperienceInt() {
        return mExperienceInt;
    }

    public void setmExperienceInt(int mExperienceInt) {
        this.mExperienceInt = mExperienceInt;
    }

    public int getmPhotosInt() {
        return mPhotosInt;
    }

    public void setmPhotosInt(int mPhotosInt) {
        this.mPhotosInt = mPhotosInt;
    }

    public int getmTeachMethodInt() {
        return mTeachMethodInt;
    }

    public void setmTeachMethodInt(int mTeachMethodInt) {
        this.mTeachMethodInt = mTeachMethodInt;
    }

    @Override
    public PersonalInfosBean clone() {
        PersonalInfosBean bean = null;
        try {
            // Object.clone copies each field into a new instance, so the copy shares its String
            // references with this one. That is harmless because strings are immutable and the
            // setters replace fields rather than change them. The class implements Cloneable, so
            // Object.clone does not throw here; if it did, the method would return null.
            bean = (PersonalInfosBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bean;
    }

    // Returns true when any of the compared fields differ
    public boolean compareTo(PersonalInfosBean another) {
        // Calls equals on this object's mRealNameStr, so that field and another must be non-null.
        // mGraduateStr goes through TextUtils.equals, so null against "" counts as a change. The
        // education, major and introduction strings count only when both sides are non-empty: ""
        // against "Math" is treated as unchanged, while "Math" against "Art" is a change.
        // mHeadPicUrlStr, mAchievementInt, mExperienceInt, mPhotosInt and mTeachMethodInt are not
        // compared at all.
        return !mRealNameStr.equals(another.mRealNameStr) || mGenderInt != another.mGenderInt
                || mIdentityInt != another.mIdentityInt || mTeachingYearInt != another.mTeachingYearInt
                || !TextUtils.equals(mGraduateStr, another.mGraduateStr)
                || (!TextUtils.isEmpty(mEducationBgStr) && !TextUtils.isEmpty(another.mEducationBgStr) && !mEducationBgStr.equals(another.mEducationBgStr))
                || (!TextUtils.isEmpty(mMajorStr) && !TextUtils.isEmpty(another.mMajorStr) && !mMajorStr.equals(another.mMajorStr))
                || (!TextUtils.isEmpty(mIntroductionStr) && !TextUtils.isEmpty(another.mIntroductionStr) && !mIntroductionStr.equals(another.mIntroductionStr));
    }
}
