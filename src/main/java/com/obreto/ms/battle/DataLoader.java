package com.obreto.ms.battle;

import android.content.Context;

import com.landetix.render.FrameSet;
import com.landetix.render.SpriteLoader;
import com.obreto.ms.gcm.R;
import com.obreto.ms.kr.battle.BattleCounter;
import com.obreto.ms.kr.battle.PackedRecord;
import com.obreto.ms.kr.ui.CachedAsset;
import com.obreto.ms.kr.ui.CounterPair;
import com.obreto.ms.kr.ui.ProductInfo;
import com.obreto.ms.kr.ui.TierEntry;
import com.obreto.ms.kr.ui.TierGroup;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Loads every game data table into the parent GameView at construction. Each loader walks a byte
 * array with a running offset p, and ints take 4 bytes.
 */
public class DataLoader {
	//parent
    GameView game;
    //context
    Context context;
    //constructor
    public DataLoader(GameView parent){
	//parent
	game = parent;
	//context
	context = parent.appContext;
	
	// One buffer variable is reused. Each loader gets the bytes of the file read just before it.
	byte data[];
	
	data = readFileBytes("master.swd");
	loadMasterData(data); //master.swd
	
	data = readFileBytes("soldier.sgd");
	loadSoldierData(data);

	data = readFileBytes("enemy.smd");
	loadEnemyData(data);

	data = readFileBytes("enemys.sgd");
	loadEnemyGroupData(data);
	
	data = readFileBytes("hero.smd");
	loadHeroData(data);

	// The tutorial map and its talk come from packaged raw resources. Every other table is read
	// from the app's private files.
	data = readRawResource(R.raw.tutorialmap);
	loadTutorialMap(data);
	data = readRawResource(R.raw.talk_tuto);
	parent.storyDialogs = loadTalkTutoData(data);
	
	data = readFileBytes("map.smd");
	loadMapLayers(data);

	data = readFileBytes("cat.sgd");
	loadCatData(data);

	data = readFileBytes("talk_quest.smd");
	// talk_quest.smd and talk_secen.smd are parsed by the same method, so the two files must share
	// one record layout.
	parent.npcDialogs = loadQuestTalkData(data);
	
	data = readFileBytes("talk_secen.smd");
	parent.eventDialogs = loadQuestTalkData(data);

	data = readFileBytes("npc.smd");
	loadNpcData(data);
	

	data = readFileBytes("raid_cat.sgd");
	loadRaidCatData(data);

	
	//팝업 데이터를 번호별로 파일에서 읽어 구조체에 저장
	parent.noticeAssets = new CachedAsset[10]; 
	for(int i=0;i<10;i++){  
		parent.noticeAssets[i] = new CachedAsset();
		// Files are numbered with two digits, so i = 3 reads e_popup_03.dat.
		data = readFileBytes(String.format("e_popup_%02d.dat", i));	    	            
		// If a file is missing or unreadable, data is null and the slot keeps an empty
		// CachedAsset.
		if(data != null) readPopupEntry(data,parent.noticeAssets[i]); 
	}
	
	//팝업 데이터를 번호별로 파일에서 읽어 구조체에 저장
	parent.assetTable = new CachedAsset[5]; 
	for(int i=0;i<5;i++){  
		parent.assetTable[i] = new CachedAsset();
		// Reads pop_setitem_00.dat through pop_setitem_04.dat. A missing file leaves an empty
		// CachedAsset.
		data = readFileBytes(String.format("pop_setitem_%02d.dat", i));	    	            
		if(data != null) readPopupEntry(data,parent.assetTable[i]); 
	}
		
	// slotStates is sized by game.counterCount, which only loadMapLayers sets, so map.smd must be
	// loaded before this line.
	game.saveData.slotStates
    = new int[2][2][parent.counterCount];	
    }
    
    //read popup data
    private void readPopupEntry(byte[] buff,CachedAsset dst){
	int p = 0,tl = 0;
	//객체명
	tl = MiscUtils.readInt(buff,p); p += 4;	 
	// Strings in these files are byte-length-prefixed and decoded with the platform default
	// charset, which is UTF-8 on Android.
	String tstr = new String(buff,p,tl);p += tl;
	dst.key = MiscUtils.parseDateTime(tstr);
	dst.width = MiscUtils.readInt(buff,p); p += 4; //폭
	dst.height = MiscUtils.readInt(buff,p); p += 4; //높이
	// frameTotal sizes all three per-frame arrays, and each frame is read in file order.
	dst.frameTotal = MiscUtils.readInt(buff,p); p += 4; //프레임수
	//메모리 할당        
	dst.pixelData 
	   = new float[dst.frameTotal][2];
	dst.indexTable
	= new int[dst.frameTotal];
	dst.names
	= new String[dst.frameTotal];
	//데이터 읽기
	for(int j=0;j<dst.frameTotal;j++)
	{
	   //프레임 정보 읽기
	   dst.pixelData[j][0] = MiscUtils.readInt(buff,p); p += 4;
	   // Each frame is two ints stored as floats, an index int, and a length-prefixed name. A
	   // 5-byte name makes a 21-byte frame.
	   dst.pixelData[j][1] = MiscUtils.readInt(buff,p); p += 4;
	   dst.indexTable[j] = MiscUtils.readInt(buff,p); p += 4;
	   //string data - name
	   tl = MiscUtils.readInt(buff,p); p += 4;
	   dst.names[j] = new String(buff,p,tl); p += tl;
	}		
	//프레임
	tl = MiscUtils.readInt(buff,p); p += 4;
	//스프라이트 로딩
	dst.texture = new FrameSet();
	// The length int read just above only moves p. The frame set is parsed from 8 bytes beyond it.
	SpriteLoader.parseFrameSet(
	   dst.texture, buff, p+8);		
    }
    
    //맵 레이어 로드
    private void loadMapLayers(byte[] buff){
	//맵정보로드
	int p = 0;
	//카운터 수
	game.counterCount = MiscUtils.readInt(buff,p); p += 4;
	//카운터 할당
	game.stages 
	= new BattleCounter[game.counterCount];
	//카운터 생성
	BattleCounter.initArray(game.stages);
	//메모리 할당
	for(int i=0;i<game.counterCount;i++){
	  //배틀 카운터 얻기
	  BattleCounter counter = game.stages[i];
	  // Per counter: count, then tl pairs of 8 bytes that are skipped, then entryCount, then fixed
	  // 16-byte records. For example, tl = 3 skips 24 bytes.
	  counter.count = MiscUtils.readInt(buff,p); p += 4;
	  //건너뛸 항목 수
	  int tl = MiscUtils.readInt(buff,p); p += 4;
	  //항목마다 8바이트 건너뛰기
	  for(int r=0;r<tl;r++) p += 8;
	  //데이터 수
	  counter.entryCount  
	  = MiscUtils.readInt(buff,p); p += 4;
	  //데이터 할당 
	  counter.entries = new PackedRecord[counter.entryCount];
	  //데이터로드 
	  for(int j=0;j<counter.entryCount;j++){
	      //레코드 할당
	      counter.entries[j] 
	       = new PackedRecord();
	      //레코드로드
	      PackedRecord.readFrom
	      (counter.entries[j], buff, p); p += 16;
	  }
	  //카운터 계산
	  BattleCounter.countResults(counter);
	}
    }
    
    //영웅정보로드
    private void loadHeroData(byte[] buff){
	int p = 0;
	//스테이지수
	game.stageCount = MiscUtils.readInt(buff,p); p+=4;
	//할당
	game.stageStates = new CounterPair[game.stageCount];
	// Each stage gets a CounterPair before the per-scene tables are filled.
	for(int i=0;i<game.stageCount;i++){
	    game.stageStates[i] = new CounterPair();
	}
	//씬크기 (위치는 진행하지 않음)
	game.sceneStep= MiscUtils.readInt(buff,4);
	//타일세트
	game.tileSets = new UnitData[game.stageCount][game.sceneStep];
	//타일세트수
	game.chartCounts = new int[game.stageCount][game.sceneStep];
	//타일세트
	game.chartSteps 
	=  new int[game.stageCount][game.sceneStep][10][2];
	//슬롯수
	game.stepCounts = new int[game.stageCount][game.sceneStep];
	//타일세트
	game.attackFrames 
	=  new int[game.stageCount][game.sceneStep][30][4];
	
        //초기화
        MiscUtils.fill2DInts(game.chartCounts,0);
        MiscUtils.fill2DInts(game.stepCounts,0);	
	//데이터로드
	for(int i=0;i<game.stageCount;i++){
	    // Each stage block starts with its own scene-count int. That int was already read once at
	    // offset 4, so here it is only skipped.
	    p += 4;
	    for(int j=0;j<game.sceneStep;j++){
		//타일세트
		game.tileSets[i][j] = new UnitData();
		UnitData out = game.tileSets[i][j];
		//이름길이
		int tl = MiscUtils.readInt(buff,p); p += 4;
		p += tl;
		//내부구조체 설명부
		tl = MiscUtils.readInt(buff,p); p += 4;
		p += tl;
		out.hp = MiscUtils.readInt(buff,p); p += 4;
		p += 4;
		out.attackPower = MiscUtils.readInt(buff,p); p += 4;
		out.defense = MiscUtils.readInt(buff,p); p += 4;
		p += 4;
		out.speed = MiscUtils.readInt(buff,p); p += 4;
		out.critRate = MiscUtils.readInt(buff,p); p += 4;
		out.range = MiscUtils.readInt(buff,p); p += 4;
		out.damageRange[0] = MiscUtils.readInt(buff,p); p += 4;
		out.damageRange[1] = MiscUtils.readInt(buff,p); p += 4;
		out.cost = MiscUtils.readInt(buff,p); p += 4;
		out.cooldown = MiscUtils.readInt(buff,p); p += 4;
		out.level   = MiscUtils.readInt(buff,p); p += 4;
		
        out.rarity = MiscUtils.readInt(buff,p); p += 4;	//희귀도
        out.element = MiscUtils.readInt(buff,p); p += 4;	//속성
        out.attackSpeed = MiscUtils.readInt(buff,p); p += 4;	//공격속도
        out.moveSpeed = MiscUtils.readInt(buff,p); p += 4;	//이동속도
        out.hitFrames[0] = MiscUtils.readInt(buff,p); p += 4;
        out.hitFrames[1] = MiscUtils.readInt(buff,p); p += 4;
        out.hitFrames[2] = MiscUtils.readInt(buff,p); p += 4;
        
        out.skillId       = MiscUtils.readInt(buff,p);p+=4;
        out.skillPower    = MiscUtils.readInt(buff,p);p+=4;
        out.skillCooldown = MiscUtils.readInt(buff,p);p+=4;
        out.skillRange    = MiscUtils.readInt(buff,p);p+=4;
        out.skillTarget   = MiscUtils.readInt(buff,p);p+=4;
        out.skillDamage   = MiscUtils.readInt(buff,p);p+=4;
        
        out.weight   = MiscUtils.readInt(buff,p);p+=4;
        out.size     = MiscUtils.readInt(buff,p);p+=4;
        out.hpGrowth = MiscUtils.readInt(buff,p);p+=4;
        out.attackGrowth = MiscUtils.readInt(buff,p);p+=4;
        out.growthRange[0] = MiscUtils.readInt(buff,p);p+=4;
        out.growthRange[1] = MiscUtils.readInt(buff,p);p+=4;
        p += 4;
        out.expMultiplier = MiscUtils.readInt(buff,p); p += 4;
        out.dropRate = MiscUtils.readInt(buff,p); p += 4;
        out.goldRate = MiscUtils.readInt(buff,p); p += 4;
        out.scale = MiscUtils.readFloat(buff,p); p += 4;
        out.price = MiscUtils.readInt(buff,p); p += 4;
        out.spawnChance = MiscUtils.readInt(buff,p); p += 4;
        out.passiveSkillId = MiscUtils.readInt(buff,p); p += 4;	//패시브스킬id
        
        tl = MiscUtils.readInt(buff,p); p += 4;        
        //이펙트 이름 분리
        String tstr = new String(buff,p,tl); p += tl;
        // Splits the effect string on the two-character marker "$e" and stores each piece that
        // comes before a marker. For example, "fireA$eiceB$e" gives "fireA" and "iceB". Text after
        // the last marker is not stored.
        int j0 = 0,c = 0;
        for (int h=0; h<tstr.length(); h++) {
            //분리기호
            if(tstr.charAt(h) == '$' &&
            tstr.charAt(h+1) == 'e'){     
             out.effectNames[c++] 
             = tstr.substring(j0, j0+(h-j0));
             // The next piece starts right after "e". h moves past the marker, and the loop's own
             // h++ also passes the character that follows it.
             j0 = h + 2;
             h += 2;
            }
        }   
        
        out.unlockCost = MiscUtils.readInt(buff,p);p+=4;
        out.unlockLevel = MiscUtils.readInt(buff,p);p+=4;
        out.unlockTier = MiscUtils.readInt(buff,p);p+=4;
        out.unlockStage = MiscUtils.readInt(buff,p);p+=4;
        out.fusionCost = MiscUtils.readInt(buff,p);p+=4;
        out.fusionLevel = MiscUtils.readInt(buff,p);p+=4;
        out.upgradeCost = MiscUtils.readInt(buff,p);p+=4;
        out.upgradeLevel = MiscUtils.readInt(buff,p);p+=4;
        out.upgradeStage = MiscUtils.readInt(buff,p);p+=4;
        
		//메트릭 수
		int n = MiscUtils.readInt(buff,p);p+=4;
		
		// When n is 0 or less, out.metrics is not assigned and no slots are recorded, but p still
		// moves on to the icon fields.
		if(n > 0){
		    //할당
		    out.metrics = new Metric[n];
		    //슬롯기록
		    boolean bSlot = false;
		    //슬롯기록 여부 판정
	        if(game.chartCounts[i][j] <= 0){	  
	            //슬롯기록을 위해 논리적으로 리셋
	            game.chartCounts[i][j] = 0;
	            game.stepCounts[i][j] = 0;
	            // Slot rows 0 up to the number of non-negative hit frames are reserved and left
	            // unwritten. For example, hit frames {5, -1, 2} start the count at 2, so the
	            // first qualifying metric goes to row 2, and at most 8 more fit in the 10 rows.
	            if(out.hitFrames[0] >= 0)
	            game.chartCounts[i][j]++;
	            if(out.hitFrames[1] >= 0)
	            game.chartCounts[i][j]++;
	            if(out.hitFrames[2] >= 0)
	            game.chartCounts[i][j]++;
	            //기록시작
	            bSlot = true; 
	        } 	
			//부대 기본정보
			for(int k=0;k<n;k++){
			    //할당
			    out.metrics[k] = new Metric();
			    out.metrics[k].index = MiscUtils.readInt(buff,p); p+=4;
			    out.metrics[k].scale = MiscUtils.readInt(buff,p); p+=4;
			    if(k == 0){
				// For metric 0, the third int is the unit's leaderBonus, so metrics[0].offset
				// keeps its default. Every metric record is still 12 bytes.
				out.leaderBonus = MiscUtils.readInt(buff,p); p+=4;
			    }
			    else{
				out.metrics[k].offset = MiscUtils.readInt(buff,p); p+=4;
			    }		
			    //스테이지 슬롯 정보
			    //조건에 부합하는 슬롯만 기록
                if( bSlot ){
                  // Metrics whose index is 0 are read but never put into either slot table.
                  if(out.metrics[k].index != 0){ 
                   // The unlockTier..unlockStage range and the fusionCost..fusionLevel range are
                   // used as inclusive bounds on the metric index k. A k in both ranges goes only
                   // to tileSlots, because that test comes first.
                   if(k >= out.unlockTier && k <= out.unlockStage){  
                    game.chartSteps[i][j]
                    [game.chartCounts[i][j]][0] = k;
                    game.chartSteps[i][j]
                    [game.chartCounts[i][j]][1] = out.metrics[k].index;
                    //카운터 채우기
                    game.chartCounts[i][j]++;
                   }
                   else if(k >= out.fusionCost && k <= out.fusionLevel){ 
                    game.attackFrames[i][j]
                    [game.stepCounts[i][j]][0] = k;
                    game.attackFrames[i][j]
                    [game.stepCounts[i][j]][1] = out.metrics[k].index;
                    
                    // The bonus row keeps the metric's scale and offset as well, truncated to int.
                    // A tileBonusSlots entry holds at most 30 rows.
                    game.attackFrames[i][j]
                    [game.stepCounts[i][j]][2] = (int)out.metrics[k].scale;
                    game.attackFrames[i][j]
                    [game.stepCounts[i][j]][3] = (int)out.metrics[k].offset;
                    //카운터 채우기
                    game.stepCounts[i][j]++;
                   }
                  }
                }	
			}
		}
		
    		int iconsize = MiscUtils.readInt(buff,p); p += 4; //아이콘크기

    		out.iconName = new String(buff,p,iconsize); p += iconsize; 		//아이콘이름
            out.fallbackId = MiscUtils.readInt(buff,p); p += 4;
            out.passiveId = MiscUtils.readInt(buff,p); p += 4;     //패시브아이디
            out.tierLevel = MiscUtils.readInt(buff,p); p += 4;     //티어
    		
    		// Skips 8 trailing bytes, which closes one scene record.
    		p += 8;
	    }
	}
    }
    
	//고양이 정보 로드
	private void loadCatData(byte[] buff){
		int p = 0;

		game.catCount = MiscUtils.readInt(buff,p); p+=4;
		
		game.bossData = new UnitData[game.catCount];
		game.specialCounts = new int[game.catCount];
		game.specialSteps = new int[game.catCount][30][2];
		
		for(int i=0;i<game.catCount;i++){
			game.bossData[i] = new UnitData();
			
			int tl = MiscUtils.readInt(buff,p); p += 4;
			// A unit record starts with two length-prefixed strings. The first is skipped, and the
			// second becomes the unit name.
			p += tl;
			
			tl = MiscUtils.readInt(buff,p); p += 4;
			game.bossData[i].name = new String(buff, p,tl); p += tl;
			
			game.bossData[i].hp = MiscUtils.readInt(buff,p); p += 4;
			game.bossData[i].attackPower = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4; game.bossData[i].defense = MiscUtils.readInt(buff,p); p += 4;
			p += 4; game.bossData[i].speed = MiscUtils.readInt(buff,p); p += 4;
			p += 4; game.bossData[i].range = MiscUtils.readInt(buff,p); p += 4;
			
			// The 8 skipped bytes are two ints that are not stored.
			p += 4+4; game.bossData[i].cost = MiscUtils.readInt(buff,p); p += 4;
			game.bossData[i].cooldown = MiscUtils.readInt(buff,p); p += 4;
			
			game.bossData[i].level   = MiscUtils.readInt(buff,p); p += 4;
			game.bossData[i].rarity = MiscUtils.readInt(buff,p); p += 4;	//희귀도
			game.bossData[i].element = MiscUtils.readInt(buff,p); p += 4;	//속성
			game.bossData[i].attackSpeed = MiscUtils.readInt(buff,p); p += 4;	//공격속도
			game.bossData[i].moveSpeed = MiscUtils.readInt(buff,p); p += 4;	//이동속도
			game.bossData[i].hitFrames[0] = MiscUtils.readInt(buff,p); p += 4;
			game.bossData[i].hitFrames[1] = MiscUtils.readInt(buff,p); p += 4;
			game.bossData[i].hitFrames[2] = MiscUtils.readInt(buff,p); p += 4;

			game.bossData[i].skillId = MiscUtils.readInt(buff,p); p += 4;
			game.bossData[i].skillPower = MiscUtils.readInt(buff,p); p += 4;
			game.bossData[i].skillCooldown = MiscUtils.readInt(buff,p); p += 4;
			game.bossData[i].skillRange = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4; game.bossData[i].skillDamage = MiscUtils.readInt(buff,p); p += 4;
			
			game.bossData[i].weight   = MiscUtils.readInt(buff,p); p+=4;
	        game.bossData[i].size     = MiscUtils.readInt(buff,p); p+=4;
	        // Skips 36 bytes (8 + 4×7) between size and price.
	        p += 8+4+4+4+4+4+4+4; game.bossData[i].price = MiscUtils.readInt(buff,p); p += 4;
	        game.bossData[i].spawnRate = MiscUtils.readInt(buff,p); p += 4;
			game.bossData[i].skillDamage = MiscUtils.readInt(buff,p); p += 4;

			tl = MiscUtils.readInt(buff,p); p += 4;
			String tstr = new String(buff,p,tl); p += tl;
	        for (int j=0; j<tstr.length(); j++) {
	            //分离符检查
	            if(tstr.charAt(j) == '$' &&
	            tstr.charAt(j+1) == 'e'){      
	             j += 4;
	            }
	        }
			
	        game.bossData[i].unlockCost = MiscUtils.readInt(buff,p); p+=4;
	        game.bossData[i].unlockLevel = MiscUtils.readInt(buff,p); p+=4;
	        game.bossData[i].unlockTier = MiscUtils.readInt(buff,p); p+=4;
	        game.bossData[i].unlockStage = MiscUtils.readInt(buff,p); p+=4;
	        game.bossData[i].passiveId = MiscUtils.readInt(buff,p); p+=4;
	        game.bossData[i].tierLevel = MiscUtils.readInt(buff,p); p+=4;
	        game.bossData[i].upgradeCost = MiscUtils.readInt(buff,p); p+=4;
	        game.bossData[i].upgradeLevel = MiscUtils.readInt(buff,p); p+=4;
	        game.bossData[i].upgradeStage = MiscUtils.readInt(buff,p); p+=4;
	        
			//부대 기본정보
			int n = MiscUtils.readInt(buff,p); p+=4;
			game.bossData[i].metrics = new Metric[n];
			game.specialCounts[i] = 0;
			
			for(int k=0;k<n;k++){
			    //할당
			    game.bossData[i].metrics[k] = new Metric();
			    game.bossData[i].metrics[k].index = MiscUtils.readInt(buff,p); p+=4;
			    
			    // Only metrics with a nonzero index are added to the slot list, in file order.
			    // Each slot is stored as {metric position, index}. The list holds 30 rows, so at
			    // most 30 nonzero metrics are allowed per unit.
			    if(game.bossData[i].metrics[k].index != 0){
			    	//슬롯 리스트
			    	game.specialSteps[i][game.specialCounts[i]][0] = k;
			    	game.specialSteps[i][game.specialCounts[i]][1] = game.bossData[i].metrics[k].index;
			    	
			    	game.specialCounts[i]++;
			    }
			    
			    game.bossData[i].metrics[k].scale = MiscUtils.readInt(buff,p); p+=4;
			    
			    // As in the other unit tables, metric 0 carries leaderBonus in place of its
			    // offset.
			    if(k == 0){
			    	game.bossData[i].leaderBonus = MiscUtils.readInt(buff,p); p+=4;
			    }
			    else{
			    	game.bossData[i].metrics[k].offset = MiscUtils.readInt(buff,p); p+=4;
			    }		
			}
			
			tl = MiscUtils.readInt(buff,p); p += 4;
			p += tl;
			game.bossData[i].fallbackId = MiscUtils.readInt(buff,p); p += 4;
			// Skips 16 trailing bytes that end the unit record.
			p += 8+8;
		}
	}
    
	//레이드 고양이 정보 로드
	private void loadRaidCatData(byte[] buff){
		int p = 0;

		game.raidCatCount = MiscUtils.readInt(buff,p); p+=4;
		
		game.raidCats = new UnitData[game.raidCatCount];
		game.raidCatSlotCounts = new int[game.raidCatCount];
		game.raidCatSlots = new int[game.raidCatCount][30][2];
		
		for(int i=0;i<game.raidCatCount;i++){
			game.raidCats[i] = new UnitData();
			
			int tl = MiscUtils.readInt(buff,p); p += 4;
			p += tl;
			
			tl = MiscUtils.readInt(buff,p); p += 4;
			game.raidCats[i].name = new String(buff, p,tl); p += tl;
			
			game.raidCats[i].hp = MiscUtils.readInt(buff,p); p += 4;
			game.raidCats[i].attackPower = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4; game.raidCats[i].defense = MiscUtils.readInt(buff,p); p += 4;
			p += 4; game.raidCats[i].speed = MiscUtils.readInt(buff,p); p += 4;
			p += 4; game.raidCats[i].range = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4+4; game.raidCats[i].cost = MiscUtils.readInt(buff,p); p += 4;
			game.raidCats[i].cooldown = MiscUtils.readInt(buff,p); p += 4;
			
			game.raidCats[i].level   = MiscUtils.readInt(buff,p); p += 4;
			game.raidCats[i].rarity = MiscUtils.readInt(buff,p); p += 4;	//희귀도
			game.raidCats[i].element = MiscUtils.readInt(buff,p); p += 4;	//속성
			game.raidCats[i].attackSpeed = MiscUtils.readInt(buff,p); p += 4;	//공격속도
			game.raidCats[i].moveSpeed = MiscUtils.readInt(buff,p); p += 4;	//이동속도
			game.raidCats[i].hitFrames[0] = MiscUtils.readInt(buff,p); p += 4;
			game.raidCats[i].hitFrames[1] = MiscUtils.readInt(buff,p); p += 4;
			game.raidCats[i].hitFrames[2] = MiscUtils.readInt(buff,p); p += 4;

			game.raidCats[i].skillId = MiscUtils.readInt(buff,p); p += 4;
			game.raidCats[i].skillPower = MiscUtils.readInt(buff,p); p += 4;
			game.raidCats[i].skillCooldown = MiscUtils.readInt(buff,p); p += 4;
			game.raidCats[i].skillRange = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4; game.raidCats[i].skillDamage = MiscUtils.readInt(buff,p); p += 4;
			
			game.raidCats[i].weight   = MiscUtils.readInt(buff,p); p+=4;
	        game.raidCats[i].size     = MiscUtils.readInt(buff,p); p+=4;
	        p += 8+4+4+4+4+4+4+4; game.raidCats[i].price = MiscUtils.readInt(buff,p); p += 4;
	        game.raidCats[i].spawnRate = MiscUtils.readInt(buff,p); p += 4;
			game.raidCats[i].skillDamage = MiscUtils.readInt(buff,p); p += 4;

			tl = MiscUtils.readInt(buff,p); p += 4;
			String tstr = new String(buff,p,tl); p += tl;
	        for (int j=0; j<tstr.length(); j++) {
	            //분리기호
	            if(tstr.charAt(j) == '$' &&
	            tstr.charAt(j+1) == 'e'){      
	             j += 4;
	            }
	        }
			
	        game.raidCats[i].unlockCost = MiscUtils.readInt(buff,p); p+=4;
	        game.raidCats[i].unlockLevel = MiscUtils.readInt(buff,p); p+=4;
	        game.raidCats[i].unlockTier = MiscUtils.readInt(buff,p); p+=4;
	        game.raidCats[i].unlockStage = MiscUtils.readInt(buff,p); p+=4;
	        game.raidCats[i].passiveId = MiscUtils.readInt(buff,p); p+=4;
	        game.raidCats[i].tierLevel = MiscUtils.readInt(buff,p); p+=4;
	        game.raidCats[i].upgradeCost = MiscUtils.readInt(buff,p); p+=4;
	        game.raidCats[i].upgradeLevel = MiscUtils.readInt(buff,p); p+=4;
	        game.raidCats[i].upgradeStage = MiscUtils.readInt(buff,p); p+=4;
	        
			//부대 기본정보
			int n = MiscUtils.readInt(buff,p); p+=4;
			game.raidCats[i].metrics = new Metric[n];
			game.raidCatSlotCounts[i] = 0;
			
			for(int k=0;k<n;k++){
			    //할당
			    game.raidCats[i].metrics[k] = new Metric();
			    game.raidCats[i].metrics[k].index = MiscUtils.readInt(buff,p); p+=4;
			    
			    if(game.raidCats[i].metrics[k].index != 0){
			    	//슬롯 리스트
			    	game.raidCatSlots[i][game.raidCatSlotCounts[i]][0] = k;
			    	game.raidCatSlots[i][game.raidCatSlotCounts[i]][1] = game.raidCats[i].metrics[k].index;
			    	
			    	game.raidCatSlotCounts[i]++;
			    }
			    
			    game.raidCats[i].metrics[k].scale = MiscUtils.readInt(buff,p); p+=4;
			    
			    if(k == 0){
			    	game.raidCats[i].leaderBonus = MiscUtils.readInt(buff,p); p+=4;
			    }
			    else{
			    	game.raidCats[i].metrics[k].offset = MiscUtils.readInt(buff,p); p+=4;
			    }		
			}
			
			tl = MiscUtils.readInt(buff,p); p += 4;
			p += tl;
			game.raidCats[i].fallbackId = MiscUtils.readInt(buff,p); p += 4;
			p += 8+8;
		}
	}    
    
    //튜토리얼 맵 로드
    private void loadTutorialMap(byte[] buff){
	//튜토리얼 맵 로드
	int p = 4;
	//배틀 카운터
	game.defaultStage = new BattleCounter();
	// Fills the single game.defaultStage, separate from the stages array.
	game.defaultStage.count = MiscUtils.readInt(buff,p); p += 4;
	//건너뛸 항목 수
	int tl = MiscUtils.readInt(buff,p); p += 4;
	//항목마다 8바이트 건너뛰기
	for(int r=0;r<tl;r++) p += 8;
	//데이터 수
	game.defaultStage.entryCount  
	= MiscUtils.readInt(buff,p); p += 4;
	//데이터 할당 
	game.defaultStage.entries 
	= new PackedRecord[game.defaultStage.entryCount];
	//데이터로드 
	for(int j=0;j<game.defaultStage.entryCount;j++){
	    //레코드 할당
	    game.defaultStage.entries[j] 
	     = new PackedRecord();
	    //레코드로드
	    PackedRecord.readFrom(
	    game.defaultStage.entries[j], buff, p); p += 16;
	}
	//카운터 계산
	BattleCounter.countResults(game.defaultStage);
    }
    
    //튜토리얼 로드
    private ProductInfo[] loadTalkTutoData(byte[] buff){
	int p = 0;
	//카운터 수
	int counter  = MiscUtils.readInt(buff,p); p += 4;
	//메모리 할당
	ProductInfo[] result = new ProductInfo[counter];
	//읽기
	for(int j=0;j<counter;j++){
	    //할당   
	    result[j] = new ProductInfo(); 
	    // A record is a skipped int, bonus, text, nextId, itemCode and one more skipped int. Text
	    // of 10 bytes makes a 34-byte record (4×6 + 10).
	    p+=4;
	    //읽기
	    result[j].bonus = MiscUtils.readInt(buff,p); p += 4;
	    int tl = MiscUtils.readInt(buff,p); p += 4;
	    result[j].text = new String(buff,p,tl); p += tl;
	    result[j].nextId = MiscUtils.readInt(buff,p); p += 4;
	    result[j].itemCode = MiscUtils.readInt(buff,p); p += 4;
	    p+=4;		
	}
	
	return result;
    }
    
    //퀘스트 대화 로드
    private ProductInfo[] loadQuestTalkData(byte[] buff){
	int p = 0;
	//카운터 수
	int counter  = MiscUtils.readInt(buff,p); p += 4;
	//메모리 할당
	ProductInfo[] result = new ProductInfo[counter];
	//읽기
	for(int j=0;j<counter;j++){
	    //할당   
	    result[j] = new ProductInfo(); 
	    // A record is price, bonus and length-prefixed text. Quest and secret talks share this
	    // format, since both files go through this method.
	    result[j].price = MiscUtils.readInt(buff,p); p += 4;
	    result[j].bonus = MiscUtils.readInt(buff,p); p += 4;
	    int tl = MiscUtils.readInt(buff,p); p += 4;
	    result[j].text = new String(buff,p,tl); p += tl;
	}
	
	return result;
    }    
    
    //NPC 로드
    private void loadNpcData(byte[] buff){
	int p = 0;
	//NPC그룹수
	game.missionCount = MiscUtils.readInt(buff,p); p += 4;
	game.missions = new TierGroup[game.missionCount];	
	//읽기
	for(int j=0;j<game.missionCount;j++){
	    //할당
	    game.missions[j] = new TierGroup();
	    //항목수
	    game.missions[j].entryCount 
	    = MiscUtils.readInt(buff,p); p += 4;
	    //할당
	    game.missions[j].entries  
	    = new TierEntry[game.missions[j].entryCount];
	    //읽기
	    for(int k=0;k<game.missions[j].entryCount;k++){
		  //할당
		  game.missions[j].entries[k] = new TierEntry();	
		  //고유번호  
		  game.missions[j].entries[k].id 
		  = MiscUtils.readInt(buff,p); p += 4;
		  //판매코드
		  game.missions[j].entries[k].code 
		  = MiscUtils.readInt(buff,p); p += 4;		
		  //라벨
		  int n = MiscUtils.readInt(buff,p); p += 4;
		  // The label is length-prefixed. The 9 ints after it follow in fixed order.
		  game.missions[j].entries[k].label = 
		  new String(buff,p,n); p += n;
		  //비용
		  game.missions[j].entries[k].cost 
		  = MiscUtils.readInt(buff,p); p += 4;
		  //레벨
		  game.missions[j].entries[k].level 
		  = MiscUtils.readInt(buff,p); p += 4;
		  //전투력
		  game.missions[j].entries[k].power 
		  = MiscUtils.readInt(buff,p); p += 4;
		  //최대수량
		  game.missions[j].entries[k].maxUses 
		  = MiscUtils.readInt(buff,p); p += 4;
		  //보상아이디
		  game.missions[j].entries[k].rewardId 
		  = MiscUtils.readInt(buff,p); p += 4;
		  //보상갯수
		  game.missions[j].entries[k].rewardCount 
		  = MiscUtils.readInt(buff,p); p += 4;			  
		  //시간
		  game.missions[j].entries[k].duration 
		  = MiscUtils.readInt(buff,p); p += 4;
		  //추가정보
		  game.missions[j].entries[k].extraA 
		  = MiscUtils.readInt(buff,p); p += 4;
		  game.missions[j].entries[k].extraB 
		  = MiscUtils.readInt(buff,p); p += 4;
	    }
	}
    }
    
    //병사 정보 로드
	public void loadSoldierData(byte[] buff){
    	// Soldiers use the same unit record layout as cats, raid cats, enemies and enemy groups.
    	// Any change to the field order must be made in every one of these loaders.
    	int p = 0;
    	
    	game.soldierCount = MiscUtils.readInt(buff,p); p+=4;
    	
    	game.baseData = new UnitData[game.soldierCount];
    	game.defaultCounts = new int[game.soldierCount];
    	game.defaultSteps = new int[game.soldierCount][30][2];
    	
    	for(int i=0;i<game.soldierCount;i++){
    		game.baseData[i] = new UnitData();
    		
			int tl = MiscUtils.readInt(buff,p); p += 4;
			p += tl;
			
			tl = MiscUtils.readInt(buff,p); p += 4;
			game.baseData[i].name = new String(buff, p,tl); p += tl;
			
			game.baseData[i].hp = MiscUtils.readInt(buff,p); p += 4;
			game.baseData[i].attackPower = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4; game.baseData[i].defense = MiscUtils.readInt(buff,p); p += 4;
			p += 4; game.baseData[i].speed = MiscUtils.readInt(buff,p); p += 4;
			p += 4; game.baseData[i].range = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4+4; game.baseData[i].cost = MiscUtils.readInt(buff,p); p += 4;
			game.baseData[i].cooldown = MiscUtils.readInt(buff,p); p += 4;
			
			game.baseData[i].level   = MiscUtils.readInt(buff,p); p += 4;
			game.baseData[i].rarity = MiscUtils.readInt(buff,p); p += 4;	//희귀도
			game.baseData[i].element = MiscUtils.readInt(buff,p); p += 4;	//속성
			game.baseData[i].attackSpeed = MiscUtils.readInt(buff,p); p += 4;	//공격속도
			game.baseData[i].moveSpeed = MiscUtils.readInt(buff,p); p += 4;	//이동속도
			game.baseData[i].hitFrames[0] = MiscUtils.readInt(buff,p); p += 4;
			game.baseData[i].hitFrames[1] = MiscUtils.readInt(buff,p); p += 4;
			game.baseData[i].hitFrames[2] = MiscUtils.readInt(buff,p); p += 4;

			game.baseData[i].skillId = MiscUtils.readInt(buff,p); p += 4;
			game.baseData[i].skillPower = MiscUtils.readInt(buff,p); p += 4;
			game.baseData[i].skillCooldown = MiscUtils.readInt(buff,p); p += 4;
			game.baseData[i].skillRange = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4; game.baseData[i].skillDamage = MiscUtils.readInt(buff,p); p += 4;
			
			game.baseData[i].weight   = MiscUtils.readInt(buff,p); p+=4;
	        game.baseData[i].size     = MiscUtils.readInt(buff,p); p+=4;
	        p += 8+4+4+4+4+4+4+4; game.baseData[i].price = MiscUtils.readInt(buff,p); p += 4;
	        game.baseData[i].spawnRate = MiscUtils.readInt(buff,p); p += 4;
			game.baseData[i].skillDamage = MiscUtils.readInt(buff,p); p += 4;

			// The effect string is length-prefixed. p moves past its bytes whether or not any
			// piece of it is kept.
			tl = MiscUtils.readInt(buff,p); p += 4;
			String tstr = new String(buff,p,tl); p += tl;
	        for (int j=0; j<tstr.length(); j++) {
	            //분리기호
	            if(tstr.charAt(j) == '$' &&
	            tstr.charAt(j+1) == 'e'){     
	             j += 4;
	            }
	        }
			
	        game.baseData[i].unlockCost = MiscUtils.readInt(buff,p); p+=4;
	        game.baseData[i].unlockLevel = MiscUtils.readInt(buff,p); p+=4;
	        game.baseData[i].unlockTier = MiscUtils.readInt(buff,p); p+=4;
	        game.baseData[i].unlockStage = MiscUtils.readInt(buff,p); p+=4;
	        game.baseData[i].passiveId = MiscUtils.readInt(buff,p); p+=4;
	        game.baseData[i].tierLevel = MiscUtils.readInt(buff,p); p+=4;
	        game.baseData[i].upgradeCost = MiscUtils.readInt(buff,p); p+=4;
	        game.baseData[i].upgradeLevel = MiscUtils.readInt(buff,p); p+=4;
	        game.baseData[i].upgradeStage = MiscUtils.readInt(buff,p); p+=4;
	        
			//부대 기본정보
			int n = MiscUtils.readInt(buff,p); p+=4;
			game.baseData[i].metrics = new Metric[n];
			//슬롯 저장을 위해 초기화
			game.defaultCounts[i] = 0;
			
			for(int k=0;k<n;k++){
			    //할당
			    game.baseData[i].metrics[k] = new Metric();
			    game.baseData[i].metrics[k].index = MiscUtils.readInt(buff,p); p+=4;

			    if(game.baseData[i].metrics[k].index != 0){
			    	//슬롯 리스트
			    	game.defaultSteps[i][game.defaultCounts[i]][0] = k;
			    	game.defaultSteps[i][game.defaultCounts[i]][1] = game.baseData[i].metrics[k].index;
			    	
			    	game.defaultCounts[i]++;
			    }
			    
			    game.baseData[i].metrics[k].scale = MiscUtils.readInt(buff,p); p+=4;

			    
			    if(k == 0){
			    	game.baseData[i].leaderBonus = MiscUtils.readInt(buff,p); p+=4;
			    }
			    else{
			    	game.baseData[i].metrics[k].offset = MiscUtils.readInt(buff,p); p+=4;
			    }		
			}
			
			tl = MiscUtils.readInt(buff,p); p += 4;
			p += tl;
			game.baseData[i].fallbackId = MiscUtils.readInt(buff,p); p += 4;
			p += 8+8;
    	}
    }
    
    //리소스 파일 읽기
    public byte[] readRawResource(int id){
	// Any exception from sizing or reading returns null. The stream is still closed in finally.
	InputStream stream = context.getResources().openRawResource(id);
	try{
	    //계산된 크기
	    int disksize = stream.available();
	    //버퍼 읽기
	    byte[] buff = new byte[disksize];
	    //읽기
	    stream.read(buff); return buff;
	}
	catch (Exception e){
	    return null;
	}
	finally{
	    if(stream != null){
		try{
		    stream.close();
		}
		catch (Exception e){
		}
	    }
	}	
    }
    
    //앱 데이터 파일 로드
    public byte[] readFileBytes(String filename){
	FileInputStream input = null;
	// openFileInput opens a file in the app's private files directory. A missing file throws, and
	// the catch turns that into null.
	try{
	    //파일 열기
	    input = context.openFileInput(filename);  
	    //계산된 크기
	    int disksize = input.available();
	    //버퍼 읽기
	    byte[] buff = new byte[disksize];
	    //읽기
	    BufferedInputStream bis = 
		new BufferedInputStream(input);
	    // The buffer is sized from available() and filled with one read through the buffered
	    // stream.
	    bis.read(buff); bis.close();
	    input.close(); return buff;
	}
	catch (Exception e){
	    return null;
	}
	finally{
	    if(input!=null)
	    {
	       try{
	           // Closing again is harmless: closing an already closed stream has no effect, and
	           // the finally also covers early exits.
	           input.close();   
	       }
	       catch(Exception e3){}
	    }
	}	
    }

    public void loadEnemyData(byte[] buff){
	//메타정보 로드
	int p = 0;
	
	//적맵스테이지
    game.enemyTypeCount  
    = MiscUtils.readInt(buff,p); p += 4;
    //적유닛수 (위치는 진행하지 않음)
    game.enemyLevelCount
    = MiscUtils.readInt(buff,4);	
    
    //메모리 할당        
    game.variantData 
	= new UnitData[game.enemyTypeCount][game.enemyLevelCount];
    //블록 정보
    game.zeroCounts
	= new int[game.enemyTypeCount][game.enemyLevelCount];
    //블록 정보
    game.zeroSteps
	= new int[game.enemyTypeCount][game.enemyLevelCount][30][2];
    
    //캐릭터를 로드한다.
    for(int i=0;i<game.enemyTypeCount;i++){
	// Skips the per-stage unit count. The grid width was fixed from offset 4 above.
	p += 4;
	
	for(int j=0;j<game.enemyLevelCount;j++){
	    game.variantData[i][j] = new UnitData();
	    
		int tl = MiscUtils.readInt(buff,p); p += 4;
		p += tl;
		
		tl = MiscUtils.readInt(buff,p); p += 4;
		game.variantData[i][j].name = new String(buff, p,tl); p += tl;
		
		game.variantData[i][j].hp = MiscUtils.readInt(buff,p); p += 4;
		game.variantData[i][j].attackPower = MiscUtils.readInt(buff,p); p += 4;
		
		p += 4; game.variantData[i][j].defense = MiscUtils.readInt(buff,p); p += 4;
		p += 4; game.variantData[i][j].speed = MiscUtils.readInt(buff,p); p += 4;
		p += 4; game.variantData[i][j].range = MiscUtils.readInt(buff,p); p += 4;
		
		p += 4+4; game.variantData[i][j].cost = MiscUtils.readInt(buff,p); p += 4;
		game.variantData[i][j].cooldown = MiscUtils.readInt(buff,p); p += 4;
		
		game.variantData[i][j].level   = MiscUtils.readInt(buff,p); p += 4;
		game.variantData[i][j].rarity = MiscUtils.readInt(buff,p); p += 4;	//희귀도
		game.variantData[i][j].element = MiscUtils.readInt(buff,p); p += 4;	//속성
		game.variantData[i][j].attackSpeed = MiscUtils.readInt(buff,p); p += 4;	//공격속도
		game.variantData[i][j].moveSpeed = MiscUtils.readInt(buff,p); p += 4;	//이동속도
		game.variantData[i][j].hitFrames[0] = MiscUtils.readInt(buff,p); p += 4;
		game.variantData[i][j].hitFrames[1] = MiscUtils.readInt(buff,p); p += 4;
		game.variantData[i][j].hitFrames[2] = MiscUtils.readInt(buff,p); p += 4;

		game.variantData[i][j].skillId = MiscUtils.readInt(buff,p); p += 4;
		game.variantData[i][j].skillPower = MiscUtils.readInt(buff,p); p += 4;
		game.variantData[i][j].skillCooldown = MiscUtils.readInt(buff,p); p += 4;
		game.variantData[i][j].skillRange = MiscUtils.readInt(buff,p); p += 4;
		
		p += 4; game.variantData[i][j].skillDamage = MiscUtils.readInt(buff,p); p += 4;
		
		game.variantData[i][j].weight   = MiscUtils.readInt(buff,p); p+=4;
        game.variantData[i][j].size     = MiscUtils.readInt(buff,p); p+=4;
        p += 8+4+4+4+4+4+4+4; game.variantData[i][j].price = MiscUtils.readInt(buff,p); p += 4;
        game.variantData[i][j].spawnRate = MiscUtils.readInt(buff,p); p += 4;
		game.variantData[i][j].skillDamage = MiscUtils.readInt(buff,p); p += 4;

		tl = MiscUtils.readInt(buff,p); p += 4;
		String tstr = new String(buff,p,tl); p += tl;
        for (int h=0; h<tstr.length(); h++) {
            //分离符检查
            if(tstr.charAt(h) == '$' &&
            tstr.charAt(h+1) == 'e'){      
             h += 4;
            }
        }
		
        game.variantData[i][j].unlockCost = MiscUtils.readInt(buff,p); p+=4;
        game.variantData[i][j].unlockLevel = MiscUtils.readInt(buff,p); p+=4;
        game.variantData[i][j].unlockTier = MiscUtils.readInt(buff,p); p+=4;
        game.variantData[i][j].unlockStage = MiscUtils.readInt(buff,p); p+=4;
        game.variantData[i][j].passiveId = MiscUtils.readInt(buff,p); p+=4;
        game.variantData[i][j].tierLevel = MiscUtils.readInt(buff,p); p+=4;
        game.variantData[i][j].upgradeCost = MiscUtils.readInt(buff,p); p+=4;
        game.variantData[i][j].upgradeLevel = MiscUtils.readInt(buff,p); p+=4;
        game.variantData[i][j].upgradeStage = MiscUtils.readInt(buff,p); p+=4;
        
		//부대 기본정보
		int n = MiscUtils.readInt(buff,p); p+=4;
		game.variantData[i][j].metrics = new Metric[n];
		//슬롯 저장을 위해 초기화
		game.zeroCounts[i][j] = 0;
		
		for(int k1=0;k1<n;k1++){
		    //할당
		    game.variantData[i][j].metrics[k1] = new Metric();
		    game.variantData[i][j].metrics[k1].index = MiscUtils.readInt(buff,p); p+=4;
		    
		    if(game.variantData[i][j].metrics[k1].index != 0){
		    	//슬롯 리스트
		    	game.zeroSteps[i][j][game.zeroCounts[i][j]][0] = k1;
		    	game.zeroSteps[i][j][game.zeroCounts[i][j]][1] = game.variantData[i][j].metrics[k1].index;
		    	
		    	game.zeroCounts[i][j]++;
		    }
		    
		    game.variantData[i][j].metrics[k1].scale = MiscUtils.readInt(buff,p); p+=4;
	
		    
		    if(k1 == 0){
		    	game.variantData[i][j].leaderBonus = MiscUtils.readInt(buff,p); p+=4;
		    }
		    else{
		    	game.variantData[i][j].metrics[k1].offset = MiscUtils.readInt(buff,p); p+=4;
		    }		
		}
		
		tl = MiscUtils.readInt(buff,p); p += 4;
		p += tl;
		game.variantData[i][j].fallbackId = MiscUtils.readInt(buff,p); p += 4;
		p += 8+8;
		

	}
    }
    }
    
    //마스터 정보 로드
    public void loadMasterData(byte[] buff){
	//메타정보 로드
	int p = 0;
	//테이블 수
    game.masterCount  
     = MiscUtils.readInt(buff,p); p += 4;
    //메모리 할당
	game.upgradeTables 
	 = new MasterRecord[game.masterCount];
    for(int i=0;i<game.masterCount;i++){
	  //구조체 로드
	  game.upgradeTables[i] = new MasterRecord();
	  //테이블명
	  int n = MiscUtils.readInt(buff,p); p+=4;
	  // A record is title, 2 groups of min/base/scaled/limit, 3 bonus values, description, notes and 5
	  // reserved ints. That is 76 bytes plus the three string lengths.
	  game.upgradeTables[i].title 
	  = new String(buff,p,n); p+=n;
	  //숫자정의부
	  for(int j=0;j<2;j++){
	      //계산값 읽기
	      game.upgradeTables[i].minGrowth[j]
	      = MiscUtils.readInt(buff,p); p += 4;	
	      game.upgradeTables[i].baseGrowth[j]
	      = MiscUtils.readInt(buff,p); p += 4;	
	      game.upgradeTables[i].scaledGrowth[j]
	      = MiscUtils.readInt(buff,p); p += 4;	
	      game.upgradeTables[i].limitValues[j]
	      = MiscUtils.readInt(buff,p); p += 4;
	  }			  
	  //카운터
	  for(int j=0;j<3;j++){
	      //계산값 읽기
	      game.upgradeTables[i].bonusGrowth[j]
	      = MiscUtils.readInt(buff,p); p += 4;	
	  } 
	  //설명
	  n = MiscUtils.readInt(buff,p); p+=4;
	  game.upgradeTables[i].description  
	  = new String(buff,p,n); p+=n;
	  //비고
	  n = MiscUtils.readInt(buff,p); p+=4;
	  game.upgradeTables[i].notes = 
	  new String(buff,p,n); p+=n;
	  // The 5 reserved ints (20 bytes) are skipped.
	  for(int j=0;j<5;j++){
	    //예비	
	    p+=4;	
	  }
	}
    }
 
    /**
     * Same record layout as the soldier loader, except pierceCount is read out of the skipped
     * block before price.
     */
    public void loadEnemyGroupData(byte[] buff){
    	int p = 0;
    	
    	game.tileCount = MiscUtils.readInt(buff,p); p += 4;
    	
    	game.altData = new UnitData[game.tileCount];
    	game.fallbackCounts = new int[game.tileCount];
    	game.fallbackSteps = new int[game.tileCount][30][2];
    	
    	for(int i=0;i<game.tileCount;i++){
    		game.altData[i] = new UnitData();
    		
			int tl = MiscUtils.readInt(buff,p); p += 4;
			p += tl;
			
			tl = MiscUtils.readInt(buff,p); p += 4;
			game.altData[i].name = new String(buff, p,tl); p += tl;
			
			game.altData[i].hp = MiscUtils.readInt(buff,p); p += 4;
			game.altData[i].attackPower = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4; game.altData[i].defense = MiscUtils.readInt(buff,p); p += 4;
			p += 4; game.altData[i].speed = MiscUtils.readInt(buff,p); p += 4;
			p += 4; game.altData[i].range = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4+4; game.altData[i].cost = MiscUtils.readInt(buff,p); p += 4;
			game.altData[i].cooldown = MiscUtils.readInt(buff,p); p += 4;
			
			game.altData[i].level   = MiscUtils.readInt(buff,p); p += 4;
			game.altData[i].rarity = MiscUtils.readInt(buff,p); p += 4;	//희귀도
			game.altData[i].element = MiscUtils.readInt(buff,p); p += 4;	//속성
			game.altData[i].attackSpeed = MiscUtils.readInt(buff,p); p += 4;	//공격속도
			game.altData[i].moveSpeed = MiscUtils.readInt(buff,p); p += 4;	//이동속도
			game.altData[i].hitFrames[0] = MiscUtils.readInt(buff,p); p += 4;
			game.altData[i].hitFrames[1] = MiscUtils.readInt(buff,p); p += 4;
			game.altData[i].hitFrames[2] = MiscUtils.readInt(buff,p); p += 4;

			game.altData[i].skillId = MiscUtils.readInt(buff,p); p += 4;
			game.altData[i].skillPower = MiscUtils.readInt(buff,p); p += 4;
			game.altData[i].skillCooldown = MiscUtils.readInt(buff,p); p += 4;
			game.altData[i].skillRange = MiscUtils.readInt(buff,p); p += 4;
			
			p += 4; game.altData[i].skillDamage = MiscUtils.readInt(buff,p); p += 4;
			
			game.altData[i].weight   = MiscUtils.readInt(buff,p); p+=4;
	        game.altData[i].size     = MiscUtils.readInt(buff,p); p+=4;
	        // The 36 bytes between size and price match the plain skip in the other unit loaders
	        // (8 + 4×7). Here the int at byte 20 of that gap is kept as pierceCount.
	        p += 8+4+4+4; game.altData[i].pierceCount = MiscUtils.readInt(buff,p); p += 4;
	        p += 4+4+4; game.altData[i].price = MiscUtils.readInt(buff,p); p += 4;
	        game.altData[i].spawnRate = MiscUtils.readInt(buff,p); p += 4;
			game.altData[i].skillDamage = MiscUtils.readInt(buff,p); p += 4;

			tl = MiscUtils.readInt(buff,p); p += 4;
			String tstr = new String(buff,p,tl); p += tl;
	        for (int j=0; j<tstr.length(); j++) {
	            //분리기호
	            if(tstr.charAt(j) == '$' &&
	            tstr.charAt(j+1) == 'e'){      
	             j += 4;
	            }
	        }
			
	        game.altData[i].unlockCost = MiscUtils.readInt(buff,p); p+=4;
	        game.altData[i].unlockLevel = MiscUtils.readInt(buff,p); p+=4;
	        game.altData[i].unlockTier = MiscUtils.readInt(buff,p); p+=4;
	        game.altData[i].unlockStage = MiscUtils.readInt(buff,p); p+=4;
	        game.altData[i].passiveId = MiscUtils.readInt(buff,p); p+=4;
	        game.altData[i].tierLevel = MiscUtils.readInt(buff,p); p+=4;
	        game.altData[i].upgradeCost = MiscUtils.readInt(buff,p); p+=4;
	        game.altData[i].upgradeLevel = MiscUtils.readInt(buff,p); p+=4;
	        game.altData[i].upgradeStage = MiscUtils.readInt(buff,p); p+=4;
	        
			//부대 기본정보
			int n = MiscUtils.readInt(buff,p); p+=4;
			game.altData[i].metrics = new Metric[n];
			//슬롯 저장을 위해 초기화
			game.fallbackCounts[i] = 0;
			
			for(int k1=0;k1<n;k1++){
			    //할당
			    game.altData[i].metrics[k1] = new Metric();
			    game.altData[i].metrics[k1].index = MiscUtils.readInt(buff,p); p+=4;
			    
			    if(game.altData[i].metrics[k1].index != 0){
			    	//슬롯 리스트
			    	game.fallbackSteps[i][game.fallbackCounts[i]][0] = k1;
			    	game.fallbackSteps[i][game.fallbackCounts[i]][1] = game.altData[i].metrics[k1].index;
			    	
			    	game.fallbackCounts[i]++;
			    }
			    
			    game.altData[i].metrics[k1].scale = MiscUtils.readInt(buff,p); p+=4;
		
			    
			    if(k1 == 0){
			    	game.altData[i].leaderBonus = MiscUtils.readInt(buff,p); p+=4;
			    }
			    else{
			    	game.altData[i].metrics[k1].offset = MiscUtils.readInt(buff,p); p+=4;
			    }		
			}
			
			tl = MiscUtils.readInt(buff,p); p += 4;
			p += tl;
			game.altData[i].fallbackId = MiscUtils.readInt(buff,p); p += 4;
			p += 8+8;
    	}
    }
}
