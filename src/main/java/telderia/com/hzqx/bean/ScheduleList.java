/*
 * Describes one project in a schedule list: ProjectId, ProjectName, AreaName, an int selection
 * flag and a list of NodeList entries. The three strings and the flag travel through an Android
 * Parcel in a fixed order; nodeInfo is not written, so a copy rebuilt through CREATOR keeps the
 * empty list its field initializer gives it.
 */
package telderia.com.hzqx.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ScheduleList implements Parcelable {

    public static final Creator<ScheduleList> CREATOR = new Creator<ScheduleList>() {
        @Override
        public ScheduleList createFromParcel(Parcel in) {
            return new ScheduleList(in);
        }

        @Override
        public ScheduleList[] newArray(int size) {
            return new ScheduleList[size];
        }
    };

    private String ProjectId;
    private String ProjectName;
    private String AreaName;
    private int isSelect = 0;
    /**
     * Starts as an empty list, so getNodeInfo returns a non-null list unless setNodeInfo is given
     * null.
     */
    private List<NodeList> nodeInfo = new ArrayList<>();

    public ScheduleList() {
    }

    public ScheduleList(Parcel in) {
        this.ProjectId = in.readString();
        this.ProjectName = in.readString();
        this.AreaName = in.readString();
        this.isSelect = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.ProjectId);
        dest.writeString(this.ProjectName);
        dest.writeString(this.AreaName);
        dest.writeInt(this.isSelect);
    }

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public List<NodeList> getNodeInfo() {
        return nodeInfo;
    }

    public void setNodeInfo(List<NodeList> nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
