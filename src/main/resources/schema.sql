drop table if exists t_bd_accounttable, t_bd_comassistentry, t_bd_comassistentry_l, t_bd_commonassist,
    t_bd_commonassist_l, t_gl_accountbook, t_gl_bookcomassistentry;

create table t_bd_accounttable (fid bigint primary key);

create table t_bd_comassistentry (
    fentryid bigint primary key,
    fid bigint,
    fseq int,
    fcomassistid bigint default 0,
    fcomassistnumber varchar(100),
    fcomassistname varchar(200),
    fvaluesourceid varchar(100),
    fassistanttypeid bigint,
    fvaluesourcetype varchar(50),
    fisbalance char(1),
    fisrequire char(1),
    faccheck char(1)
);

create table t_bd_comassistentry_l (
    fpkid varchar(36) primary key,
    fentryid bigint,
    flocaleid varchar(10),
    fcomassistname varchar(200)
);

create table t_bd_commonassist (
    fid bigint primary key,
    fnumber varchar(100),
    fname varchar(200),
    fvaluesource varchar(100),
    fassistanttype bigint,
    fvaluetype varchar(50),
    fenable char(1),
    fstatus char(1)
);

create table t_bd_commonassist_l (
    fpkid varchar(36) primary key,
    fid bigint,
    flocaleid varchar(10),
    fname varchar(200)
);

create table t_gl_accountbook (fid bigint primary key, faccounttableid bigint);

create table t_gl_bookcomassistentry (
    fentryid bigint primary key,
    fid bigint,
    fseq int,
    fcomassistid bigint,
    fisbalance char(1),
    fisrequire char(1),
    faccheck char(1)
);
