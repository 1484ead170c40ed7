/*
 * Binds UserMenuList rows into a multi-type list, picking one of six layouts by the item's type
 * and filling only the views that layout holds. Every layout must contain tv_menu_name, because
 * convert sets the name first for all types. The switch then adds per-type extras such as an icon,
 * a red-dot badge, version text or a choice of divider.
 */
package cn.melvirio.xihihidispatch.adapter;

import android.widget.TextView;

import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.bean.UserMenuList;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @description 我的列表适配器
 */
public class UserMenuListAdapter extends BaseMultiItemQuickAdapter<UserMenuList, BaseViewHolder> {

    public UserMenuListAdapter(List<UserMenuList> data) {
        super(data);

        // Type 0 gets only its name set in convert, since the switch has no case for it.
        addItemType(0, R.layout.item_menu);
        addItemType(1, R.layout.item_user_menu);
        addItemType(2, R.layout.item_setting_menu); // 版本更新
        addItemType(3, R.layout.item_card_view);
        addItemType(4, R.layout.item_my_msg_list); // 消息列表
        addItemType(5, R.layout.item_about_us); // 关于我们
    }

    @Override
    protected void convert(BaseViewHolder helper, UserMenuList item) {
        TextView tv_menu_name = helper.getView(R.id.tv_menu_name);
        tv_menu_name.setText(item.name);
        switch (item.getItemType()) {
            case 1:
                helper.setImageResource(R.id.iv_menu_cover, item.image_cover);
                // The badge is shown only for a non-zero count; for example, count 3 shows a badge
                // reading "3".
                helper.setGone(R.id.tv_red_dot, item.count != 0);
                helper.setText(R.id.tv_red_dot, item.count + "");
                break;
            case 2:
                // The two dividers are toggled oppositely by isLineAddHeight, so one is visible
                // while the other is gone.
                helper.setGone(R.id.mView1, !item.isLineAddHeight);
                helper.setGone(R.id.mView2, item.isLineAddHeight);
                helper.setText(R.id.tv_menu_version, item.version);
                break;
            case 3:
                // The icon from image_cover goes left of the name and the arrow goes right; 0
                // means no drawable on top or bottom.
                tv_menu_name.setCompoundDrawablesWithIntrinsicBounds(item.image_cover, 0, R.drawable.into_black, 0);
                break;
            case 4:
                helper.setImageResource(R.id.iv_menu_cover, item.image_cover);
                helper.setGone(R.id.tv_red_dot, item.count != 0);
                break;
            case 5:
                // This type reuses the version field as its intro text.
                helper.setText(R.id.tv_intro, item.version);
                break;
        }
    }
}
