/*
 * String keys and two integer codes, kept as constants for the image selector.
 */
package cn.melvirio.wximageselector.constant;

public interface Constants {
    String MAX_SELECT_COUNT = "max_select_count";//设置选择图片的最大张数
    String IS_SINGLE = "is_single";//是否单选
    String IS_CAMERA = "is_camera";//是否调用相机
    String IS_CONFIRM = "is_confirm";
    String POSITION = "position"; //选择的图片
    int CAMERA_CODE = 19;
    int RESULT_CODE = 18;
}
