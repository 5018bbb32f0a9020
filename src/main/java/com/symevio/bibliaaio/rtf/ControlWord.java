/*
 * Holds one RTF control word during parsing: its text builds up in a StringBuffer. Its start and
 * end offsets come from the word itself only when it has no parent group or sits in the root
 * group; inside a nested group the group's offsets are returned instead. The switch methods trim
 * and lower-case the text, then tell which words carry a text parameter and which word switches a
 * formatting toggle off again.
 */
package com.symevio.bibliaaio.rtf;

public class ControlWord
{
    private int         start;
    private int         end;
    private StringBuffer controlWord;
    private Group       parentGroup;

    public ControlWord(Group parentGroup)
    {
        controlWord = new StringBuffer();
        this.parentGroup = parentGroup;
    }

    /**
     * For example, a word inside a non-root group that starts at 40 reports 40, whatever value was
     * passed to setStart.
     */
    public int getStart()
    {
        if (parentGroup == null || parentGroup.isRoot())
        {
            return start;
        }
        else
        {
            return parentGroup.getStart();
        }
    }

    public void setStart(int start)
    {
        this.start = start;
    }

    public int getEnd()
    {
        if (parentGroup == null || parentGroup.isRoot())
        {
            return end;
        }
        else
        {
            return parentGroup.getEnd();
        }
    }

    /**
     * True for text shaped like an RTF hex escape, an apostrophe followed by two more characters
     * such as 'e9; the two characters themselves are not checked.
     */
    public boolean needsToBeClosed()
    {
        return (
            controlWord.length() == 3
                && controlWord.charAt(0) == '\''
        );
    }

    /**
     * Lists the document-information keywords whose value follows as text; any other word,
     * including an empty one, returns false.
     */
    public boolean hasParameter()
    {
        switch (controlWord.toString().trim().toLowerCase())
        {
            case "subject":
            case "doccomm":
            case "operator":
            case "category":
            case "keywords":
            case "author":
            case "manager":
            case "comment":
            case "company":
            case "creatim":
            case "revtim":
            case "buptim":
            case "printim":
            case "hlinkbase":
            case "title":
                return true;
            default:
                return false;
        }
    }

    /**
     * Uses the raw fields, not the delegating getters, so end must be positive and strictly past
     * start; an end of 0 counts as not yet set.
     */
    public boolean endHasBeenEstablished()
    {
        return end > 0 && end > start;
    }

    /**
     * Recognises the four switch-off words that getClosingControlWord produces, so b0 or cf0 read
     * straight from the input also count as closing.
     */
    public boolean isClosingControlWord()
    {
        switch (controlWord.toString().trim().toLowerCase())
        {
            case "b0":
            case "i0":
            case "cf0":
            case "nosupersub":
                return true;
            default:
                return false;
        }
    }

    /**
     * Maps a formatting word to the word that undoes it, e.g. cf7 gives cf0 and super gives
     * nosupersub; cf numbers above 16, or forms such as b1, return an empty string.
     */
    public String getClosingControlWord()
    {
        switch (controlWord.toString().trim().toLowerCase())
        {
            case "b":
                return "b0";

            case "i":
                return "i0";

            case "cf1":
            case "cf2":
            case "cf3":
            case "cf4":
            case "cf5":
            case "cf6":
            case "cf7":
            case "cf8":
            case "cf9":
            case "cf10":
            case "cf11":
            case "cf12":
            case "cf13":
            case "cf14":
            case "cf15":
            case "cf16":
                return "cf0";

            case "sub":
            case "super":
                return "nosupersub";

            default:
                return "";
        }
    }

    public void setEnd(int end)
    {
        this.end = end;
    }

    /**
     * Returns the live buffer, so appending to it changes this word and what the classifying
     * methods see.
     */
    public StringBuffer getControlWord()
    {
        return controlWord;
    }

    public Group getParentGroup()
    {
        return parentGroup;
    }

    public void setControlWord(StringBuffer controlWord)
    {
        this.controlWord = controlWord;
    }

    @Override
    public String toString()
    {
        // Calls parentGroup.getStart() directly, so a parent group must be set before printing.
        return "ControlWord{" +
            "start=" + start +
            ", end=" + end +
            ", controlWord=" + controlWord.toString() +
            ", parentGroupStart=" + parentGroup.getStart() +
            '}';
    }
}
