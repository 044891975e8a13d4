/*
 * Shows a vertical list through SelectNewspaperCatalogAdapter, and the adapter alone decides how
 * each row looks.
 */
package com.bribevia.lmt_news.ui.press

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.SelectNewspaperCatalogAdapter
import com.bribevia.lmt_news.base.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_select_newspaper_catalog.*

class SelectNewspaperCatalogFragment : BaseFragment() {
    private var mAdapter: SelectNewspaperCatalogAdapter? = null

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        mAdapter = SelectNewspaperCatalogAdapter()
        mAdapter?.bindToRecyclerView(mRecyclerView)
        // Three empty-string items are added, so exactly three rows appear, each built from an
        // empty string.
        mAdapter?.addData("")
        mAdapter?.addData("")
        mAdapter?.addData("")
    }

    override fun setLayoutId(): Int = R.layout.fragment_select_newspaper_catalog
}
