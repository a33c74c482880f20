package com.welrinia.events.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.welrinia.events.R;

/*class to handle operations related to App Sidemenu*/
public class CustomAppMenu extends BaseFragment {
    /**View of sie menu*/
    private WebView mWebView;

    /*
     *Full HTML code*/
    private String mStringContent;

    public CustomAppMenu(String htmlCode) {
        this.mStringContent = htmlCode;
        Bundle arguments = new Bundle();
        arguments.putString("content", htmlCode);
        setArguments(arguments);
    }

   /**
    * The framework re-creates fragments through this no-argument constructor. HTML passed to the
    * other constructor is kept in arguments, which a re-created instance reads in onCreateView.
    */
   public CustomAppMenu() {
    }

    /** called to have the fragment instantiate its user interface view,
     * @param container ViewGroup is a special view that can contain other views.
     *                  @param saveInstanceState - reference of bundle for survived fragment
     *                  @return - view of inflated fragment to be added to activity.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View inflatedPasswordLayout = inflater.inflate(R.layout.fragment_custom_app_menu, container, false);
        mWebView = inflatedPasswordLayout.findViewById(R.id.custom_app_menu_wab_view);
        mStringContent = requireArguments().getString("content");
        // The HTML is loaded without a base URL, so relative links and resources inside it do not
        // resolve.
        mWebView.loadData(mStringContent, "text/html", "UTF-8");
        return  inflatedPasswordLayout;
    }


}
