package com.obreto.ms.kr.ui;
import com.landetix.render.FrameSet;
import com.landetix.render.SpriteRenderer;
import com.obreto.ms.battle.Game;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.TextRenderer;
import com.obreto.ms.kr.battle.StatTables;
import com.obreto.ms.kr.battle3.StaticTables;

/**
 * Modal popup drawn over a backdrop, with contents scaled by scale relative to initialScale. When
 * selectedIndex is 0, each element is drawn scaled only. Otherwise buttons are registered with ids
 * that identify which one was pressed.
 */
public class PopupDialog 
{
	public static int selectedItemIndex = -1;
	public int popupType;
	private float scale;
	private int closingDelay;
	private int openingDelay;
	FrameSet drawingTool;
	// 0 = draw scaled, otherwise draw as registered buttons with ids
	public int selectedIndex;
	Game blockPanel;
	SpriteRenderer fontTexture;
	TextRenderer textRenderer;
	private float initialScale;
	// [0][0] = reward group, [0][1] = level within the group
	private int[][] rewardTier;
	private int[] groupIndices;
	
	/**
	 * Auto-replay prompt with OFF (id 1604) and ON (id 1603) buttons. Only selectedIndex 1
	 * registers them; every other value, including nonzero ones, takes the scaled-only branch.
	 */
	private void drawAutoReplayDialog()
	{
		// The panel itself is drawn at scale, and its contents at ratio. When scale equals
		// initialScale, ratio is 1 and the content offsets are used as written.
		float ratio = this.scale / this.initialScale;
		this.drawBackdrop();
		// Draw dialog background
		float panelX = (this.blockPanel.screenWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0F;
		float panelY = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;
		this.fontTexture.drawSpriteRegionScaled(GameView.commonImage, 58, panelX, panelY, this.scale);
		this.fontTexture.drawSpriteRegionScaled(this.blockPanel.guildPanel.heroPanel, 35, panelX + ratio * 246.0F, panelY + ratio * 46.0F, ratio);
		// Draw description text
		this.textRenderer.setTextStyle(1, 21, 40, 61, 109, 255);
		// Only languages 0 and 1 have text. Any other value draws the panel with no text.
		switch(GameView.language)
		{
			case 0:
				this.textRenderer.drawTextScaled("한번이상 클리어한 스테이지에 한해$n자동으로 다시할 수 있는 기능입니다. (무제한)$n철왕매크로1.0을 키시겠습니까?", panelX + ratio * 290.0F, panelY + ratio * 153.0F, 20, -1, ratio, ratio);
				this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
				this.textRenderer.drawTextScaled("* BB탄이 부족하거나, 인벤토리가 가득 찼을땐 종료", panelX + ratio * 290.0F, panelY + ratio * 247.0F, 20, -1, ratio, ratio);
				break;
			case 1:
				this.textRenderer.drawTextScaled("This function can help you to replay the stages $nthat you've completed. Do you want to turn on (Unlimited)$nCheolwang Macro 1.0?", panelX + ratio * 290.0F, panelY + ratio * 153.0F, 20, -1, ratio, ratio);
				this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
				this.textRenderer.drawTextScaled("* Ends when BB shots are not enough or inventory is full.", panelX + ratio * 290.0F, panelY + ratio * 247.0F, 20, -1, ratio, ratio);
		}
		// Draw OFF/ON selection buttons
		if(this.selectedIndex == 1)
		{
			// In the registering branch, offsets are not multiplied by ratio, so they line up with
			// the scaled branch only when ratio is 1.
			this.blockPanel.buttonLayer.drawSpriteIdAt(GameView.commonImage, 59, panelX + 107.0F, panelY + 270.0F, 1604, 0);
			this.textRenderer.setTextStyle(1, 23, 255, 255, 255, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			switch(GameView.language)
			{
				case 0:
					// Both labels read the same UiLayout.button* fields, so each label must follow
					// its own drawSpriteIdAt call. Reordering them would centre both labels on the
					// last registered button.
					this.textRenderer.drawTextScaled("끄기", UiLayout.buttonLeft + UiLayout.buttonWidth / 2.0F, UiLayout.buttonTop + UiLayout.buttonHeight / 2.0F, 20, -2, UiLayout.fontScale, UiLayout.fontScale);
					this.blockPanel.buttonLayer.drawSpriteIdAt(GameView.commonImage, 59, panelX + 306.0F, panelY + 270.0F, 1603, 0);
					this.textRenderer.setTextStyle(1, 23, 255, 255, 255, 255);
					this.textRenderer.setOutlineColor(0, 0, 0, 255);
					this.textRenderer.drawTextScaled("켜기", UiLayout.buttonLeft + UiLayout.buttonWidth / 2.0F, UiLayout.buttonTop + UiLayout.buttonHeight / 2.0F, 20, -2, UiLayout.fontScale, UiLayout.fontScale);
					break;
				case 1:
					this.textRenderer.drawTextScaled("off", UiLayout.buttonLeft + UiLayout.buttonWidth / 2.0F, UiLayout.buttonTop + UiLayout.buttonHeight / 2.0F, 20, -2, UiLayout.fontScale, UiLayout.fontScale);
					this.blockPanel.buttonLayer.drawSpriteIdAt(GameView.commonImage, 59, panelX + 306.0F, panelY + 270.0F, 1603, 0);
					this.textRenderer.setTextStyle(1, 23, 255, 255, 255, 255);
					this.textRenderer.setOutlineColor(0, 0, 0, 255);
					this.textRenderer.drawTextScaled("on", UiLayout.buttonLeft + UiLayout.buttonWidth / 2.0F, UiLayout.buttonTop + UiLayout.buttonHeight / 2.0F, 20, -2, UiLayout.fontScale, UiLayout.fontScale);
					break;
			}
		}
		else
		{
			this.fontTexture.drawSpriteRegionScaled(GameView.commonImage, 59, panelX + 107.0F * ratio, panelY + 270.0F * ratio, ratio);
			this.textRenderer.setTextStyle(1, 23, 255, 255, 255, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			switch(GameView.language)
			{
				case 0:
					// Label is centred on the button sprite: half of frame 59's size plus the
					// button's offset, all times ratio.
					this.textRenderer.drawTextScaled("끄기", panelX + (GameView.commonImage.frames[59].width / 2 + 107) * ratio, panelY + (GameView.commonImage.frames[59].height / 2 + 270) * ratio, 20, -2, ratio, ratio);
					this.fontTexture.drawSpriteRegionScaled(GameView.commonImage, 59, panelX + 306.0F * ratio, panelY + 270.0F * ratio, ratio);
					this.textRenderer.setTextStyle(1, 23, 255, 255, 255, 255);
					this.textRenderer.setOutlineColor(0, 0, 0, 255);
					this.textRenderer.drawTextScaled("켜기", panelX + (GameView.commonImage.frames[59].width / 2 + 306) * ratio, panelY + (GameView.commonImage.frames[59].height / 2 + 270) * ratio, 20, -2, ratio, ratio);
					break;
				case 1:
					this.textRenderer.drawTextScaled("off", panelX + (GameView.commonImage.frames[59].width / 2 + 107) * ratio, panelY + (GameView.commonImage.frames[59].height / 2 + 270) * ratio, 20, -2, ratio, ratio);
					this.fontTexture.drawSpriteRegionScaled(GameView.commonImage, 59, panelX + 306.0F * ratio, panelY + 270.0F * ratio, ratio);
					this.textRenderer.setTextStyle(1, 23, 255, 255, 255, 255);
					this.textRenderer.setOutlineColor(0, 0, 0, 255);
					this.textRenderer.drawTextScaled("on", panelX + (GameView.commonImage.frames[59].width / 2 + 306) * ratio, panelY + (GameView.commonImage.frames[59].height / 2 + 270) * ratio, 20, -2, ratio, ratio);
					break;
			}
		}
	}
	
	/**
	 * Stage panel. Without extraUnlocked it shows one button (id 1605). With it, entry 0 and up to
	 * ten more entries are shown. Close (1000) and the lower-right button (1132) are always
	 * present.
	 */
	private void drawStageButtons()
	{
		float ratio = this.scale / this.initialScale;
		this.drawBackdrop();
		// Draw panel background
		float panelX = (this.blockPanel.screenWidth - this.blockPanel.buttonLayer.panelSprites.frames[22].width * this.scale) / 2.0F;
		float panelY = 358.0F - this.blockPanel.buttonLayer.panelSprites.frames[22].height / 2 * this.scale;
		this.fontTexture.drawSpriteRegionScaled(this.blockPanel.buttonLayer.panelSprites, 22, panelX, panelY, this.scale);
		if(!GameView.saveData.extraUnlocked)
		{
			if(this.selectedIndex == 0)
			{
				this.fontTexture.drawSpriteRegionScaled(this.blockPanel.buttonLayer.panelSprites, 21, panelX + 761.0F * ratio, panelY + 26.0F * ratio, ratio);
			}
			else
			{
				this.blockPanel.buttonLayer.drawSpriteIdAt(this.blockPanel.buttonLayer.panelSprites, 21, panelX + 761.0F, panelY + 26.0F, 1605, 0);
			}
		}
		else
		{
			// Entry 0 is always drawn with sprite 25, the same sprite used for entries whose
			// lastSaveTime is set.
			this.fontTexture.drawSpriteRegionScaled(this.blockPanel.buttonLayer.panelSprites, 25, panelX + (SkillIcons.iconPositions[0][0] + 55.0F) * ratio, panelY + (SkillIcons.iconPositions[0][1] + 103.0F) * ratio, ratio);
			// Entries 1-10, each shown once its required level is reached
			for(int entry = 1; entry < 11; ++entry)
			{
				// iconLevels and iconPositions need 11 elements. lastSaveTime is indexed entry -
				// 1, so it needs 10.
				if(SkillIcons.iconLevels[entry] <= StatTables.maxStatValue())
				{
					// A zero lastSaveTime marks an entry as available. It gets sprite 23 plus a
					// selectable button 26. Any other value shows only sprite 25.
					if(GameView.saveData.lastSaveTime[entry - 1] == 0)
					{
						this.fontTexture.drawSpriteRegionScaled(this.blockPanel.buttonLayer.panelSprites, 23, panelX + SkillIcons.iconPositions[entry][0] * ratio, panelY + SkillIcons.iconPositions[entry][1] * ratio, ratio);
						if(this.selectedIndex == 0)
						{
							this.fontTexture.drawSpriteRegionScaled(this.blockPanel.buttonLayer.panelSprites, 26, panelX + (SkillIcons.iconPositions[entry][0] + 55.0F) * ratio, panelY + (SkillIcons.iconPositions[entry][1] + 103.0F) * ratio, ratio);
						}
						else
						{
							// Button ids are entry + 1605, so entry 1 is 1606 and entry 10 is
							// 1615. Offsets here are unscaled, unlike the branch above.
							this.blockPanel.buttonLayer.drawSpriteIdAt(this.blockPanel.buttonLayer.panelSprites, 26, panelX + (SkillIcons.iconPositions[entry][0] + 55.0F), panelY + (SkillIcons.iconPositions[entry][1] + 103.0F), entry + 1606 - 1, 0);
						}
					}
					else
					{
						this.fontTexture.drawSpriteRegionScaled(this.blockPanel.buttonLayer.panelSprites, 25, panelX + (SkillIcons.iconPositions[entry][0] + 55.0F) * ratio, panelY + (SkillIcons.iconPositions[entry][1] + 103.0F) * ratio, ratio);
					}
				}
			}
		}
		// Bottom buttons
		if(this.selectedIndex == 0)
		{
			this.fontTexture.drawSpriteRegionScaled(UiLayout.uiSprites, 152, panelX - 86.0F * ratio, panelY + 386.0F * ratio, ratio);
			this.fontTexture.drawSpriteRegionScaled(this.blockPanel.buttonLayer.panelSprites, 24, panelX + 896.0F * ratio, panelY + 431.0F * ratio, ratio);
		}
		else
		{
			this.blockPanel.buttonLayer.drawSpriteIdAt(UiLayout.uiSprites, 152, panelX - 86.0F, panelY + 386.0F, 1000, 0);
			this.blockPanel.buttonLayer.drawSpriteIdAt(this.blockPanel.buttonLayer.panelSprites, 24, panelX + 896.0F, panelY + 431.0F, 1132, 0);
		}
	}
	
	/**
	 * End-of-league notice showing rank, reward amount and one confirm button (id 1000).
	 */
	private void drawLeagueResult()
	{
		float ratio = this.scale / this.initialScale;
		this.drawBackdrop();
		// Draw result panel
		float panelX = (this.blockPanel.screenWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0F;
		float panelY = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;
		this.fontTexture.drawSpriteRegionScaled(GameView.commonImage, 58, panelX, panelY, this.scale);
		// Draw result title and message
		this.textRenderer.setTextStyle(1, 29, 40, 61, 109, 255);
		switch(GameView.language)
		{
			case 0:
				// Korean appends the rank suffix. English shows the bare number.
				this.textRenderer.drawTextScaled(ToyMenuScreen.leagueRank + "위", panelX + ratio * 298.0F, panelY + ratio * 110.0F, 20, -1, ratio, ratio);
				this.textRenderer.setTextStyle(1, 25, 40, 61, 109, 255);
				this.textRenderer.drawTextScaled("발컨리그가 종료되었습니다!", panelX + ratio * 298.0F, panelY + ratio * 144.0F, 20, -1, ratio, ratio);
				this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
				this.textRenderer.drawTextScaled("순위에 맞는 리그보상이 $26우편함으로 $12지급되었습니다!", panelX + ratio * 302.0F, panelY + ratio * 175.0F, 20, -1, ratio, ratio);
				break;
			case 1:
				this.textRenderer.drawTextScaled("" + ToyMenuScreen.leagueRank, panelX + ratio * 298.0F, panelY + ratio * 110.0F, 20, -1, ratio, ratio);
				this.textRenderer.setTextStyle(1, 25, 40, 61, 109, 255);
				this.textRenderer.drawTextScaled("T.A.A league is over!", panelX + ratio * 298.0F, panelY + ratio * 144.0F, 20, -1, ratio, ratio);
				this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
				this.textRenderer.drawTextScaled("League ranking reward has been sent to $26mailbox $12!", panelX + ratio * 302.0F, panelY + ratio * 175.0F, 20, -1, ratio, ratio);
				break;
		}
		// Reward icon and amount
		this.fontTexture.drawSpriteRegionScaled(GameView.commonImage, 19, panelX + 253.0F * ratio, panelY + 210.0F * ratio, 0.41F * ratio);
		this.textRenderer.drawTextScaled("" + ToyMenuScreen.leagueRewardAmount, panelX + 303.0F * ratio, panelY + 222.0F * ratio, 0, -1, ratio, ratio);
		// Bottom button
		if(this.selectedIndex == 0)
		{
			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			this.fontTexture.drawSpriteRegionScaled(GameView.commonImage, 59, panelX + 212.0F * ratio, panelY + 284.0F * ratio, ratio);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			// With ratio 1, the label centre is (frame width / 2 + 212, frame height / 2 + 284)
			// from the panel corner.
			this.textRenderer.drawTextScaled(SkillIcons.titles[GameView.language], panelX + (GameView.commonImage.frames[59].width / 2 + 212) * ratio, panelY + (GameView.commonImage.frames[59].height / 2 + 284) * ratio, 20, -2, ratio, ratio);
		}
		else
		{
			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			this.blockPanel.buttonLayer.drawSpriteIdAt(GameView.commonImage, 59, panelX + 212.0F, panelY + 284.0F, 1000, 0);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(SkillIcons.titles[GameView.language], UiLayout.buttonLeft + UiLayout.buttonWidth / 2.0F, UiLayout.buttonTop + UiLayout.buttonHeight / 2.0F, 20, -2, UiLayout.fontScale, UiLayout.fontScale);
		}
	}
	
	/**
	 * Reward preview for the tier in rewardTier[0]. The tier runs from group 0 level 0 to group 2
	 * level 4, with prev (1650), next (1651) and close (1000) buttons.
	 */
	private void drawRewardPanel()
	{
		float ratio = this.scale / this.initialScale;
		this.drawBackdrop();
		// Draw reward panel background
		float panelX = (this.blockPanel.screenWidth - UiLayout.uiSprites.frames[151].width * this.scale) / 2.0F;
		float panelY = 358.0F - UiLayout.uiSprites.frames[151].height / 2 * this.scale;
		this.fontTexture.drawSpriteRegionScaled(UiLayout.uiSprites, 151, panelX, panelY, this.scale);
		// Preview image, name and level
		this.fontTexture.drawSpriteRegionScaled(this.drawingTool, 0, panelX + (274 - this.drawingTool.frames[0].width / 2) * ratio, panelY + (229 - this.drawingTool.frames[0].height) * ratio, ratio);
		this.textRenderer.setTextStyle(1, 27, 40, 61, 109, 255);
		// Level is stored 0-based and shown 1-based, so level index 0 reads "Lv.1".
		this.textRenderer.drawTextScaled(StaticTables.names[GameView.language][this.rewardTier[0][0]] + "Lv." + (this.rewardTier[0][1] + 1), panelX + 265.0F * ratio, panelY + 254.0F * ratio, 20, -1, ratio, ratio);
		// Draw bonus labels and values
		this.textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
		switch(GameView.language)
		{
			case 0:
				this.textRenderer.drawTextScaled("개인보상", panelX + 193.0F * ratio, panelY + 294.0F * ratio, 20, -1, ratio, ratio);
				this.textRenderer.drawTextScaled("부대보상", panelX + 193.0F * ratio, panelY + 329.0F * ratio, 20, -1, ratio, ratio);
				// Individual and guild reward icons are drawn at 0.3 of the content ratio. English
				// shifts them right to make room for the longer labels.
				this.fontTexture.drawSpriteRegionScaled(GameView.commonImage, 14, panelX + 249.0F * ratio, panelY + 276.0F * ratio, 0.3F * ratio);
				this.fontTexture.drawSpriteRegionScaled(GameView.commonImage, 76, panelX + 252.0F * ratio, panelY + 311.0F * ratio, 0.3F * ratio);
				break;
			case 1:
				this.textRenderer.drawTextScaled("Individual Reward", panelX + 176.0F * ratio, panelY + 294.0F * ratio, 20, -1, ratio, ratio);
				this.textRenderer.drawTextScaled("Guild Reward", panelX + 193.0F * ratio, panelY + 329.0F * ratio, 20, -1, ratio, ratio);
				this.fontTexture.drawSpriteRegionScaled(GameView.commonImage, 14, panelX + 254.0F * ratio, panelY + 276.0F * ratio, 0.3F * ratio);
				this.fontTexture.drawSpriteRegionScaled(GameView.commonImage, 76, panelX + 257.0F * ratio, panelY + 311.0F * ratio, 0.3F * ratio);
				break;
		}
		// minBonus and maxBonus are indexed [group][level] and must cover every tier that
		// prev/next can reach.
		this.textRenderer.drawTextScaled("+" + StaticTables.minBonus[this.rewardTier[0][0]][this.rewardTier[0][1]], panelX + 287.0F * ratio, panelY + 286.0F * ratio, 0, -1, ratio, ratio);
		this.textRenderer.drawTextScaled("+" + StaticTables.maxBonus[this.rewardTier[0][0]][this.rewardTier[0][1]], panelX + 287.0F * ratio, panelY + 321.0F * ratio, 0, -1, ratio, ratio);
		// Draw note text
		this.textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
		switch(GameView.language)
		{
			case 0:
				this.textRenderer.drawTextScaled("* 위 보상은 $32완전격파$12 달성시의 보상입니다.", panelX + 262.0F * ratio, panelY + 368.0F * ratio, 20, -1, ratio, ratio);
				break;
			case 1:
				this.textRenderer.drawTextScaled("* This reward is given after achieving$n$32Complete Victory.", panelX + 262.0F * ratio, panelY + 368.0F * ratio, 20, -1, ratio, ratio);
				break;
		}
		// Draw 6 bonus detail rows
		for(int row = 0; row < 6; ++row)
		{
			float rowX = panelX + 509.0F * ratio;
			// Rows are 57 apart and 54 high, leaving a 3-unit gap. Row 0 starts at y = 36 and row
			// 5 at y = 321.
			float rowY = panelY + (36 + 57 * row) * ratio;
			// Draw row background
			this.fontTexture.setColor(0.0F, 0.0F, 0.0F, 0.2F);
			this.fontTexture.drawRect(rowX, rowY, 389.0F * ratio, 54.0F * ratio);
			// Draw bonus icon
			this.fontTexture.drawSpriteRegionScaled(GameView.sceneManager.currentScene.animation, row + 49, rowX + 30.0F * ratio, rowY + 1.0F * ratio, ratio);
			// Row label and value
			this.textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
			// rowLabels and rowValues need six entries for each language.
			this.textRenderer.drawTextScaled(SkillIcons.rowLabels[GameView.language][row], rowX + 95.0F * ratio, rowY + 8.0F * ratio, 0, -1, ratio, ratio);
			this.textRenderer.drawTextScaled(SkillIcons.rowValues[GameView.language][row], rowX + 95.0F * ratio, rowY + 30.0F * ratio, 0, -1, ratio, ratio);
		}
		// Prev/next buttons, hidden at the first and the last entry
		if(this.selectedIndex == 0)
		{
			// Prev is shown everywhere except the first tier, group 0 level 0.
			if(this.rewardTier[0][0] != 0 || this.rewardTier[0][1] != 0)
			{
				this.fontTexture.drawSpriteRegionScaled(GameView.commonImage, 112, panelX + 45.0F * ratio, panelY + 221.0F * ratio, ratio);
			}
			// Next is shown everywhere except the last tier, group 2 level 4.
			if(this.rewardTier[0][0] != 2 || this.rewardTier[0][1] != 4)
			{
				this.fontTexture.drawSpriteRegionScaled(GameView.commonImage, 113, panelX + 427.0F * ratio, panelY + 221.0F * ratio, ratio);
			}
			this.fontTexture.drawSpriteRegionScaled(UiLayout.uiSprites, 152, panelX - 74.0F * ratio, panelY + 390.0F * ratio, ratio);
		}
		else
		{
			if(this.rewardTier[0][0] != 0 || this.rewardTier[0][1] != 0)
			{
				this.blockPanel.buttonLayer.drawSpriteIdAt(GameView.commonImage, 112, panelX + 45.0F, panelY + 221.0F, 1650, 0);
			}
			if(this.rewardTier[0][0] != 2 || this.rewardTier[0][1] != 4)
			{
				this.blockPanel.buttonLayer.drawSpriteIdAt(GameView.commonImage, 113, panelX + 427.0F, panelY + 221.0F, 1651, 0);
			}
			this.blockPanel.buttonLayer.drawSpriteIdAt(UiLayout.uiSprites, 152, panelX - 74.0F, panelY + 390.0F, 1000, 0);
		}
	}
}
