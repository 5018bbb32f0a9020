/*
 * Turns RTF source into plain text in one left-to-right pass, while recording where formatting
 * applies as offsets into the plain-text buffer sb. Each backslash starts a control word and each
 * brace pair becomes a Group, both with start and end offsets. Open groups form a stack in
 * workingGroups, and a word joins the innermost open group, or controlWords when none is open. '@'
 * words record verse start offsets.
 */
package com.symevio.bibliaaio.rtf;

import com.symevio.log.Log;

import java.util.ArrayList;

public class RTFParser {
	private Group root;
	private ArrayList<Group> groups;
	private ArrayList<Group> workingGroups;
	private ArrayList<ControlWord> controlWords;
	/**
	 * Offsets in sb at which each '@' word closed; within one pass they ascend, because sb only
	 * grows.
	 */
	private ArrayList<Integer> rangesByVerse;
	/**
	 * True from a backslash until the word is closed by a space, '?', '@', another backslash, a
	 * brace, or its own needsToBeClosed(). While it is true, ordinary characters extend the word
	 * instead of the text.
	 */
	private boolean fillingControlWord = false;
	private boolean fillingControlWordParameter = false;
	private StringBuffer sb;
	private String rtfText;

	public RTFParser(String rtfText) {
		this.rtfText = rtfText;
		this.groups = new ArrayList<>();
		this.workingGroups = new ArrayList<>();
		this.controlWords = new ArrayList<>();
		this.rangesByVerse = new ArrayList<>();
		this.sb = new StringBuffer();
		this.root = new Group(true);
	}
	
	public synchronized String getPlainText(){
		return this.sb.toString();
	}
	
	public synchronized int getTextLength(){
		return this.sb.length();
	}

	/**
	 * Only sb and fillingControlWord are reset here. Groups, control words and verse offsets keep
	 * growing, so RTFTextViewHelper parses only while the text length is zero.
	 */
	public synchronized String parseRtfText() {
		this.sb = new StringBuffer();
		int length = rtfText.length();
		fillingControlWord = false;
		for (int i = 0; i < length; i++) {
			switch (rtfText.charAt(i)) {
			case '\\':
				if (fillingControlWord) {
					closeControlWord();
				}
				fillingControlWord = true;
				ControlWord cwStart = new ControlWord(getCurrentGroup());
				cwStart.setStart(this.sb.length());
				if (workingGroups.size() > 0) {
					getCurrentGroup().getControlWords().add(cwStart);
				} else {
					controlWords.add(cwStart);
				}
				break;
			case '{':
				if (fillingControlWord) {
					closeControlWord();
				}
				Group g = new Group();
				g.setStart(this.sb.length());
				workingGroups.add(g);
				break;
			case '}':
				if (fillingControlWord) {
					closeControlWord();
				}

				if (getCurrentControlWord() != null
						&& getCurrentControlWord().getParentGroup().isFillingWordParameter()) {
					closeControlWordParameter();
				}
				
				// A '}' with no open group is ignored. Groups are added as they close, so an inner
				// group precedes the group enclosing it.
				if (this.workingGroups.size() > 0) {
					Group g1 = getCurrentGroup();
					g1.setEnd(this.sb.length());
					groups.add(g1);
					this.workingGroups.remove(this.workingGroups.size() - 1);
				}
				break;
			default:
				if (fillingControlWord) {
					getCurrentControlWord().getControlWord().append(this.rtfText.charAt(i));
					if (getCurrentControlWord().needsToBeClosed()) {
						i = closeCharacterControlWord(i);
					} else {
						switch (rtfText.charAt(i)) {
						case ' ':
							closeControlWord();
							break;
						case '?':
							closeControlWord();
							// Reached for a u-word: the '?' stays in its text, e.g. "u8220?". The
							// mapped char then goes to sb or to the parameter buffer.
							appendCharacter(getCurrentControlWord());
							break;
						case '@':
							// marks the start of a verse
							closeControlWord();
							this.rangesByVerse.add(this.sb.length());
							break;
						}
					}
				} else {
					// Characters go to the parameter buffer while the current word's group
					// collects a parameter. They are dropped inside any open group flagged to
					// ignore, and otherwise become plain text.
					if(getCurrentControlWord() != null //may it have a controlword with parameter
							&& getCurrentControlWord().getParentGroup().isFillingWordParameter()){
						getCurrentControlWord().getParentGroup().getControlWordParameter().append(this.rtfText.charAt(i));
					} else if (!hasIgnoreGroup()) {
						this.sb.append(rtfText.charAt(i));
					}
				}
			}
		}
		return this.sb.toString();
	}
	
	private void appendCharacter(ControlWord cwAskChar){
		if(cwAskChar.getParentGroup().isFillingWordParameter()){
			cwAskChar.getParentGroup().getControlWordParameter().append(
					RTFCharacterMapHelper.getCharacter(cwAskChar));
		} else {
			this.sb.append(RTFCharacterMapHelper.getCharacter(cwAskChar));
		}
	}
	
	/**
	 * Returns the index of the first verse offset at or after index. With offsets [0, 40, 95],
	 * index 40 gives 1 and index 50 gives 2. An index past the last offset, such as 200, gives 0,
	 * as does an empty list.
	 */
	public synchronized int getVersePositionByCharacterPosition(int index){
		int verse = 0;
		for(int i = 0; i < this.rangesByVerse.size(); i++){
			if(index <= this.rangesByVerse.get(i)){
				verse = i;
				break;
			}
		}
		return verse;
	}
	
	private boolean hasIgnoreGroup(){
		for(int i = 0; i < this.workingGroups.size(); i++){
			if(this.workingGroups.get(i).isIgnoreGroup()){
				return true;
			}
		}
		return false;
	}

	private Group getCurrentGroup() {
		if (this.workingGroups.size() > 0) {
			return this.workingGroups.get(this.workingGroups.size() - 1);
		} else {
			return this.root;
		}
	}


	private ControlWord getCurrentControlWord() {
		if (this.workingGroups.size() > 0) {
			return getCurrentGroup().getCurrentControlWord();
		} else {
			ControlWord rs = null;
			if (this.controlWords.size() > 0) {
				rs = this.controlWords.get(this.controlWords.size() - 1);
			}
			return rs;
		}
	}

	/**
	 * Pairs a closing word with the latest earlier word whose getClosingControlWord() equals its
	 * trimmed text. It searches the top-level list before the innermost open group.
	 */
	private ControlWord getOpenControlWord(ControlWord closeControlWord) {
		ControlWord rs = null;
		if (controlWords.size() > 0) {
			rs = findControlWordToClose(closeControlWord, controlWords);
		}
		if (rs == null && workingGroups.size() > 0) {
			rs = findControlWordToClose(closeControlWord, getCurrentGroup().getControlWords());
		}
		return rs;
	}
	
	private ControlWord findControlWordToClose(ControlWord cw, ArrayList<ControlWord> list) {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getClosingControlWord().equals(cw.getControlWord().toString().trim())) {
				return list.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Closes the current word and returns the loop index from which parseRtfText continues.
	 */
	private int closeCharacterControlWord(int index){
		closeControlWord();
		int length = this.rtfText.length();
		if(length < index +1){
			if (this.rtfText.charAt(index + 1) == ' '){
				index++;
			}
		}
		return index;
	}

	private void closeControlWord() {
		fillingControlWord = false;
		if(getCurrentControlWord().getControlWord().length() > 0){
			String cw = getCurrentControlWord().getControlWord().toString().trim();

			// A "shp" or "pict" word flags its group, so hasIgnoreGroup drops text until that
			// group is popped.
			if(cw.equals("shp") || cw.equals("pict")){
				getCurrentControlWord().getParentGroup().setIgnoreGroup(true);
			}
			switch (cw) {
			case "par":
				this.sb.append('\n');
				break;
			}
			// A hex escape writes its char before the end offset is set below, so the word's range
			// covers that char.
			if(getCurrentControlWord().getControlWord().charAt(0) == '\''){
				this.appendCharacter(getCurrentControlWord());
			}
			if(getCurrentControlWord().hasParameter()){
				getCurrentControlWord().getParentGroup().setFillingWordParameter(true);
			}
		} else {
			Log.w("closeControlWord sb.length"+this.sb.length()
			, new RTFException(this.sb.toString()));
		}
		// When this is a closing word, the matching open word also ends here, unless its end was
		// already set.
		getCurrentControlWord().setEnd(this.sb.length());
		if(getCurrentControlWord().isClosingControlWord()){
			ControlWord cw = getOpenControlWord(getCurrentControlWord());
			if(cw != null && !cw.endHasBeenEstablished()){
				cw.setEnd(this.sb.length());
			}
		}
	}
	
	private void closeControlWordParameter(){
		getCurrentControlWord().getParentGroup().setFillingWordParameter(false);
	}

	//GETTERS
	public synchronized String getRtfText() {
		return rtfText;
	}

	public synchronized ArrayList<Group> getGroups() {
		return groups;
	}

	public synchronized ArrayList<ControlWord> getControlWords() {
		return controlWords;
	}

	public synchronized ArrayList<Integer> getRangesByVerse() {
		return rangesByVerse;
	}

}
