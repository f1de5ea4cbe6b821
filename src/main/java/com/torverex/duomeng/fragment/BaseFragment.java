/*
 * Common parent Fragment; TabMeFragment extends it, and it adds nothing beyond the support
 * Fragment.
 */
package com.torverex.duomeng.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
