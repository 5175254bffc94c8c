package com.telsario.ladybugfm.android.adapter;

public class ChooseAdapter {
}
