/*
 * Shows a list of accounts in a RecyclerView, each row with a round avatar, a name line, a
 * registration date line and a mark when the account is selected. The selection is kept in each
 * bean's selected flag, not in the adapter. Tapping a row clears that flag on every bean, sets it
 * on the tapped one and redraws the whole list. getSelectedUser then returns the first flagged
 * bean.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import app.sso.util.DateFormatter;
import cn.sylatec.sso.v2.model.SSODXYUserBean;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.util.List;

import com.sylatec.gaia.R;

/**
 * 账号列表适配器
 */
public class UserListAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, so selection changes are written into the caller's own beans.
     * getItemCount treats null as an empty list.
     */
    private List<SSODXYUserBean> users;

    public UserListAdapter(List<SSODXYUserBean> users) {
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates UserViewHolder rows.
        bindUser((UserViewHolder) holder, position);
    }

    public UserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view to itself.
        return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sso_adapter_dxy_users, parent, false));
    }

    public void bindUser(UserViewHolder viewHolder, int position) {
        //获取数据
        final SSODXYUserBean bean = users.get(position);

        //取头像
        Context context = viewHolder.itemView.getContext();
        // centerCrop first fills the square, then CircleCrop clips it to a circle.
        Glide.with(viewHolder.itemView.getContext())
                .load(bean.ucAvatar)
                .apply(new RequestOptions().centerCrop().transform(new CircleCrop()))
                .into(viewHolder.avatarView);

        //名字
        String userName;
        // mostActive picks between two format strings. Both take the nickname as their argument.
        if (bean.mostActive) {
            userName = context.getString(R.string.sso_wechat_mul_user_name_1, bean.nickname);
        } else {
            userName = context.getString(R.string.sso_wechat_mul_user_name_2, bean.nickname);
        }
        viewHolder.nameView.setText(userName);

        //用户注册时间
        String date = context.getString(R.string.sso_wechat_mul_user_date, DateFormatter.formatDate(bean.regTime));
        viewHolder.dateView.setText(date);

        //设置是否选中
        viewHolder.selectedView.setVisibility(bean.selected ? View.VISIBLE : View.GONE);

        //设置事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This loop variable shadows the captured bean. Clearing every flag first keeps at
                // most one row selected.
                for (SSODXYUserBean bean : users) {
                    bean.selected = false;
                }

                bean.selected = true;

                // A full refresh is needed because the row that lost its mark can be anywhere in
                // the list.
                UserListAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    /**
     * Returns null when no row has been tapped and no bean arrived already selected.
     */
    public SSODXYUserBean getSelectedUser() {
        for (SSODXYUserBean bean : users) {
            if (bean.selected) {
                return bean;
            }
        }
        return null;
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView dateView;
        ImageView selectedView;

        UserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.dxy_avatar);
            nameView = itemView.findViewById(R.id.dxy_name);
            dateView = itemView.findViewById(R.id.dxy_date);
            selectedView = itemView.findViewById(R.id.dxy_selected);
        }
    }
}
