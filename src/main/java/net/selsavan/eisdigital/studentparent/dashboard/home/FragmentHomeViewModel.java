/*
 * Empty ViewModel that FragmentHome obtains in onActivityCreated.
 */
package net.selsavan.eisdigital.studentparent.dashboard.home;

import androidx.lifecycle.ViewModel;

public class FragmentHomeViewModel extends ViewModel {
}
