package com.bf.areas;

/**
 * Static text tables, read by index, so order is part of the contract. In dialogues the first
 * index is the scene number and an empty array means that scene has no dialogue; the padding keeps
 * the last block at index 29, the last level's. Each line is a pair: speaker number as a string,
 * then the text. In messages the array position is the status code shown in the inline markers, so
 * inserting or reordering entries shifts every later code.
 */
public class GameTexts {
    //对话文本,三维数组,第一维为场景编号,第二维为对话行,第三维为说话者编号和文本
    public static final String[][][] dialogues = {
            {
                    {"1", "小心，这里到处都是丧尸!"},
                    {"0", "指挥中心在城区接收到了求救信号,有一部分的平民还被困在那里."},
                    {"1", "希望在我们找到他们之前还活着!"},
                    {"0", "上帝保佑!"}
            },
            {
                    {"1", "该死的,丧尸的数量太多了,这样下去我们也会被感染!"},
                    {"0", "镇定,声音会引来更多的僵尸!"},
                    {"1", "如果再没有看到活的人,我就要疯了."}
            },
            {
                    {"3", "发现生还者!"},
                    {"0", "我是营救队的队长.除了你,这还有生还者么?"},
                    {"3", "我不知道,我很害怕,这到处都是丧尸!"},
                    {"1", "跟着我们,我们会带你出去."},
                    {"0", "这里的求救信号是你发出去的么?"},
                    {"3", "是的,当时我们这里还有一些人,但是现在,只剩下我了!"},
                    {"0", "好的,到达下个补给点,我会向上级通报情况.现在,跟着我们出发吧!"}
            },
            {},
            {
                    {"0", "呼叫指挥中心,只发现一名生还者,周围丧尸数量太多,请求撤离!"},
                    {"2", "这里是指挥中心,原路已被封锁,带领你的人到达地图上的据点."},
                    {"1", "出发吧,让我们离开这个该死的地方!"},
                    {"0", "准备向目标点前进!"}
            },
            {},
            {
                    {"3", "人类真是疯狂，看看这城市,都给毁成什么样了!"},
                    {"1", "或许人类永远不该挑战大自然的耐心.继续前进吧,兄弟."}
            },
            {}, {}, {}, {}, {}, {},
            {}, {}, {}, {}, {}, {},
            {}, {}, {}, {}, {}, {},
            {}, {}, {}, {},
            {
                    {"1", "结束了!谢天谢地!我们活着回来了!我闻到了我妻子在家里为我做的牛排味."},
                    {"3", "能活着真好!"},
                    {"1", "是的,人类,应该敬畏大自然,永远不要做这种愚蠢的实验."}
            }
    };
    //Tip前缀
    public static String tipPrefix = "友情提示：";
    //Tip文本,每条一个字符串
    public static String[] tips = {
            "瞄准僵尸的头部可以造成更大的伤害",
            "攻击距离越近的僵尸，枪械伤害越高",
            "使用更贵的武器，能打的更顺畅",
            "在最后一关，会有神秘boss出场"};
    //计费与存档的状态提示文本
    public static final String[] messages = {
        	/*0*/"取消发送",
            /* 1*/"已计过费",
            /* 2*/"发送短信成功",
            /* 3*/"发送激活短信失败",
            /* 4*/"无卡",
            /* 5*/"非电信卡",
            /* 6*/"获取终端码失败",
            /* 7*/"保存计费点失败",
            /* 8*/"获取存档数据有误",
            /* 9*/"获取存档时读终端码失败",
           /*10*/"获取存档时feeName不匹配",
           /*11*/"获取存档时终端码不匹配",
           /*12*/"获取存档发生异常"};

}
