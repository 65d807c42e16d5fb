package com.welnodor.ui.sweep;

import com.welnodor.ui.scan.ScanCardListFragment;

/**
 * 扫码工单的扫描明细：扫描模块最完整的扫描列表，放在 SweepCardDetailActivity 的扫描页上。
 */
public class SweepCardListFragment extends ScanCardListFragment {
}
