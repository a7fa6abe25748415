/*
 * Wraps a TopBoxItem list; equality and hashCode follow the list's current contents, which can
 * still change.
 */
package ir.jalveno.jalveno.presenter.data

import ir.jalveno.jalveno.model.data.TopBoxItem

import java.util.ArrayList

data class TopBoxListDataPresenter(
    val lis:ArrayList<TopBoxItem>
)
