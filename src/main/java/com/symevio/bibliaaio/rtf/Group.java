/*
 * Holds one RTF group's parse state: start and end offsets, a root flag fixed at construction, an
 * ignore flag, and the control words read so far, in order. It also keeps a buffer for a control
 * word's parameter text, with a flag marking that the buffer is being filled. ControlWord reads
 * its offsets from its parent group whenever that group is not the root.
 */
package com.symevio.bibliaaio.rtf;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Group
{
    private int                     start;
    private int                     end;
    private boolean                 fillingWordParameter;
    private boolean                 root;
    private boolean                 ignoreGroup;
    private StringBuffer            controlWordParameter;
    private ArrayList<ControlWord>  controlWords;

    /**
     * Leaves root false; there is no setter, so only Group(true) creates a root group.
     */
    public Group()
    {
        controlWords = new ArrayList<>();
        controlWordParameter = new StringBuffer();
    }

    public Group(boolean root)
    {
        this.root = root;
        controlWords = new ArrayList<>();
        controlWordParameter = new StringBuffer();
    }

    public int getStart()
    {
        return start;
    }

    public void setStart(int start)
    {
        this.start = start;
    }

    public int getEnd()
    {
        return end;
    }

    public void setEnd(int end)
    {
        this.end = end;
    }

    /**
     * Returns the live list; adding a word to it makes that word the one getCurrentControlWord
     * returns.
     */
    public ArrayList<ControlWord> getControlWords()
    {
        return controlWords;
    }

    /**
     * With no words yet it returns a fresh ControlWord tied to this group that is not added to the
     * list, so changes to it are lost unless the caller adds it.
     */
    public ControlWord getCurrentControlWord()
    {
        if (this.controlWords.size() > 0)
        {
            return this.controlWords.get(this.controlWords.size() - 1);
        }
        else return new ControlWord(this);
    }

    public void setControlWords(ArrayList<ControlWord> controlWords)
    {
        this.controlWords = controlWords;
    }

    public boolean isFillingWordParameter()
    {
        return fillingWordParameter;
    }

    public void setFillingWordParameter(boolean fillingWordParameter)
    {
        this.fillingWordParameter = fillingWordParameter;
    }

    public StringBuffer getControlWordParameter()
    {
        return controlWordParameter;
    }

    public void setControlWordParameter(StringBuffer controlWordParameter)
    {
        this.controlWordParameter = controlWordParameter;
    }

    public boolean isRoot()
    {
        return root;
    }

    public boolean isIgnoreGroup()
    {
        return ignoreGroup;
    }

    public void setIgnoreGroup(boolean ignoreGroup)
    {
        this.ignoreGroup = ignoreGroup;
    }

    @Override
    public String toString()
    {
        return "Group{" +
            "start=" + start +
            ", end=" + end +
            ", fillingWordParameter=" + fillingWordParameter +
            ", root=" + root +
            ", controlWordParameter=" + controlWordParameter +
            ", controlWords=" + controlWords +
            '}';
    }
}
