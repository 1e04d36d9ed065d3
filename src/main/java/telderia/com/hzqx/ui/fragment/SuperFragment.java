/*
 * Adds only a TAG string to Fragment; it reads "SuperFragment" until a subclass sets it.
 */
package telderia.com.hzqx.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the tab fragments. Subclasses set TAG to name themselves in their log lines.
 */
public class SuperFragment extends Fragment {
    protected String TAG = "SuperFragment";
}
