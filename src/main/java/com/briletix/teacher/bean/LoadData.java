/*
 * Holds shared app state: a DataDownHelper that is rebuilt on demand, a default city persisted in
 * the "XSWteacher" preferences, an in-memory location city, and two listener slots whose callbacks
 * take a DataType and an Object. The class never calls the listeners itself; other code gets them
 * through the getters and invokes refreshdata.
 */
package com.briletix.teacher.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.support.serviceloader.util.DataType;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.db.DataDownHelper;

/**
 * 数据管理类
 *
 */
public class LoadData {

    DataDownHelper dataDownHelper;

    public DataDownHelper getDataDownHelper() {
        // The constructor already creates the helper, so this branch runs only after
        // setDataDownHelper(null). In that case it rebuilds the helper with XswApplication.app
        // rather than getInstance().
        if (dataDownHelper == null) {
            dataDownHelper = new DataDownHelper(XswApplication.app);
        }
        return dataDownHelper;
    }

    public void setDataDownHelper(DataDownHelper dataDownHelper) {
        this.dataDownHelper = dataDownHelper;
    }

    City defaultcity;
    City locationcity;


    public City getDefaultcity() {
        // The first call builds the city from preferences, falling back to "北京市" and "110100" when
        // the keys are absent. The result is then cached, so later preference changes made
        // elsewhere are not seen.
        if (defaultcity == null) {
            defaultcity = new City();
            SharedPreferences preferences = XswApplication.app.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE);
            defaultcity.setName(preferences.getString("city_name", "北京市"));
            defaultcity.setId(preferences.getString("city_id", "110100"));
        }
        return defaultcity;
    }

    public void setDefaultcity(City defaultcity) {
        SharedPreferences preferences = XswApplication.app.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // defaultcity must be non-null, because its getters are called before it is stored. The
        // values are persisted first and then cached in memory.
        editor.putString("city_name", defaultcity.getName());
        editor.putString("city_id", defaultcity.getId());
        editor.commit();
        this.defaultcity = defaultcity;
    }

    public City getLocationcity() {
        return locationcity;
    }

    /**
     * The location city lives only in memory and is lost with this instance.
     */
    public void setLocationcity(City locationcity) {
        this.locationcity = locationcity;
    }

    public LoadData() {
        if (dataDownHelper == null) {
            dataDownHelper = new DataDownHelper(XswApplication.getInstance());
        }
    }

    LoadDataListener loadDataListener;

    public LoadDataListener getLoadDataListener() {
        return loadDataListener;
    }

    public void setLoadDataListener(LoadDataListener loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    TeacherDataListener teacherDataListener;

    public TeacherDataListener getTeacherDataListener() {
        return teacherDataListener;
    }

    public void setTeacherDataListener(TeacherDataListener teacherDataListener) {
        this.teacherDataListener = teacherDataListener;
    }

    public interface LoadDataListener {
        void refreshdata(DataType type, Object obj);
    }

    public interface TeacherDataListener {
        void refreshdata(DataType type, Object obj);
    }


}
