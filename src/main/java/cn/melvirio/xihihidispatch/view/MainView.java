/*
 * Main screen callbacks: version and user info, plus certification review data for the screen.
 */
package cn.melvirio.xihihidispatch.view;

import cn.melvirio.xihihidispatch.bean.CertificationInfo;

public interface MainView extends IVersionView {

    /**
     * 审核信息
     *
     * @param certificationInfo
     */
    void reviewInfo(CertificationInfo certificationInfo);
}
