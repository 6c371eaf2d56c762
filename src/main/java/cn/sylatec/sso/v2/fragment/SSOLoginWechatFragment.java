/*
 * Provides the WeChat login tab. The login button forwards to the host's
 * SwitchFragmentListener.login() and is enabled only while the protocol checkbox is checked. The
 * phone-tab link asks the host to switch to tab index 0. The host context must implement both
 * LoginTabListener and SwitchFragmentListener.
 */
package cn.sylatec.sso.v2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import cn.sylatec.sso.v2.activity.LoginTabListener;
import cn.sylatec.sso.v2.widget.DXYProtocolView;

import com.sylatec.gaia.R;

public class SSOLoginWechatFragment extends Fragment {

    private LoginTabListener activityListener;
    private SwitchFragmentListener switchListener;
    private Button loginButton;

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment SSOLoginWechatFragment.
     */
    public static SSOLoginWechatFragment newInstance() {
        Bundle args = new Bundle();
        SSOLoginWechatFragment fragment = new SSOLoginWechatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            activityListener = (LoginTabListener) context;
            // Both casts run in one try, so a host missing either interface fails with
            // ClassCastException.
            switchListener = (SwitchFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnSwitchFragmentListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View content = inflater.inflate(
                R.layout.sso_fragment_login_wechat, container, false);
        loginButton = content.findViewById(R.id.sso_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login itself is left to the host through this callback.
                if (switchListener != null) {
                    switchListener.login();
                }
            }
        });
        content.findViewById(R.id.tab_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityListener != null) {
                    activityListener.switchTab(0);
                }
            }
        });
        DXYProtocolView protocolView = content.findViewById(R.id.user_protocol_layout);
        // Seeded from the checkbox's current state because the listener below reports only later
        // changes.
        loginButton.setEnabled(protocolView.isChecked());
        protocolView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                loginButton.setEnabled(isChecked);
            }
        });
        return content;
    }

    /**
     * Implemented by the host activity to perform the login when the enabled button is tapped.
     */
    public interface SwitchFragmentListener {

        void login();
    }
}
