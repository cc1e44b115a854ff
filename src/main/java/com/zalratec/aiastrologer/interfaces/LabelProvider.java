/*
 * Declares read access to a set of display strings: getTexts and getLabels return whole arrays,
 * and each other method returns one string of its kind at a given position or index.
 */
package com.zalratec.aiastrologer.interfaces;

/**
 * Helper interface for labels.
 */
public interface LabelProvider {

    String getTextAt(int position);

    String[] getTexts();

    String getLabelAt(int position);

    String[] getLabels();

    String getNameAt(int position);

    String getTitleAt(int position);

    String getSummaryAt(int position);

    String getDetailAt(int position);

    String getCaptionAt(int position);

    String getHintAt(int position);

    String getMessageAt(int index);

    String getPhraseAt(int index);

    String getAliasAt(int index);

    String getKeywordAt(int index);

    String getTagAt(int index);

    String getValueAt(int index);
}
